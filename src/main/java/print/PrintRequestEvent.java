/*
 * Event object carrying one boolean flag fixed at construction.
 */
package print;

public class PrintRequestEvent {
    private boolean enabled;
    public PrintRequestEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    } 
}
