/*
 * Event object pairing a TextField kind with its new text, both fixed at construction.
 */
package print;

public class TextChangedEvent {
    private TextField type;
    private String text;
    public TextChangedEvent(TextField type, String text) {
        this.type = type;
        this.text = text;
    }
    public TextField getType() {
        return type;
    }
    public String getText() {
        return text;
    }
}
