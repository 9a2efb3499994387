package app.editor2;

import java.io.Serializable;

public class Cue implements Serializable {
}
