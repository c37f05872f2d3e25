/*
 * Holds one int string id, set in a static initializer.
 */
package app.ui.resources;

public final class BadgeStringIds {
    public static final int mtrl_badge_content_description;

    static {
        mtrl_badge_content_description = 2131755012;
    }
}
