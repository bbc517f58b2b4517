package app.theme;

/**
 * Abstract only to block direct instantiation; it holds a constant and nothing else.
 */
public abstract class ThemeAttributes {
    // Attribute resource ids: two framework attributes followed by app attributes.
    public static final int[] THEME_ATTRIBUTES = {
            16843071,
            16843072,
            2130968714,
            2130968715,
            2130968716,
            2130968718,
            2130968719,
            2130968720,
            2130968831,
            2130968832,
            2130968834,
            2130968835,
            2130968837
    };
}
