package swipe;

/**
 * Cách mở các dòng vuốt: chỉ một dòng mở một lúc, hoặc nhiều dòng.
 */
public enum SwipeMode {
    Single,
    Multiple
}
