/*
 * Picks a display color at random from a fixed list of ARGB hex strings.
 */
package app.vpn.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorPalette {
    /**
     * Most colors appear twice among the 12 entries, so each repeated color is picked with chance
     * 2/12, while #ff239d48 and #ff60b79e each get 1/12.
     */
    public static List<String> COLORS = new ArrayList<String>(Arrays.asList(
            "#ff5cbb7e",
            "#ff0f2846",
            "#ffffb61b",
            "#ff239d48",
            "#ffffb61b",
            "#ff0f2846",
            "#fff86161",
            "#fff86161",
            "#ffe0559a",
            "#ff60b79e",
            "#ffe0559a",
            "#ff5cbb7e"
    ));

    /**
     * Picks a random color from the palette.
     *
     * @return the picked color, or the first palette color if the entry is null.
     */
    public static String pickRandomColor() {
        int randomIndex = RandomUtil.randomInt(COLORS.size());
        String randomColor = COLORS.get(randomIndex);

        if (randomColor == null)
            return "#ff5cbb7e";

        return randomColor;
    }
}
