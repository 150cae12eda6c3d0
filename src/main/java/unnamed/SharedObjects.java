/*
 * Fonts and colors shared by the dialogs and tables: three 11-point SansSerif styles, a 10-point
 * monospaced font, a light gray background and a pale highlight.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

public class SharedObjects {

    public final static Font plainFont = new Font("SansSerif", Font.PLAIN, 11);
    public final static Font boldFont = new Font("SansSerif", Font.BOLD, 11);
    public final static Font italicFont = new Font("SansSerif", Font.ITALIC, 11);
    public final static Font fixedFont = new Font("Monospaced", Font.PLAIN, 10);
    public final static Color LIGHT_GRAY = new Color(240, 240, 240);
    public final static Color HIGHLIGHT = new Color(239, 255, 193);    
}
