package printlabel;

/**
 * Text hiện lên label
 */
public class PrintLabelText {
    /**
     * Set but never read here.
     */
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
