/*
 * Event object carrying a single int value fixed at construction.
 */
package print;

public class LogoSizeEvent {
    private int value;
    public LogoSizeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    
}
