package app.editor2;

import java.io.Serializable;

public class BackgroundStyle implements Serializable {
}
