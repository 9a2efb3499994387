package app.editor2;

import java.io.Serializable;

public class BorderSettings implements Serializable {
}
