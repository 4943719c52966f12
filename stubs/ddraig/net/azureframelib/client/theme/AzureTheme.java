// Stand-in for AzureFrameLib's AzureTheme: the shared GUI colour themes (ARGB colours per theme).
package ddraig.net.azureframelib.client.theme;

public final class AzureTheme {
    public static final AzureTheme VANILLA = new AzureTheme("vanilla",
        0xFFC6C6C6, 0xFFFFFFFF, 0xFF555555, 0xFF000000, 0xFF8B8B8B, 0xFF373737,
        0xFFFFFFFF, 0xFF7A7A7A, 0xFF4A4A4A, 0xFF404040, 0xFFFFFFA0, 0xFFA0A0A0);
    public static final AzureTheme DARK = new AzureTheme("dark",
        0xFF2B2B2B, 0xFF4A4A4A, 0xFF151515, 0xFF000000, 0xFF1E1E1E, 0xFF0F0F0F,
        0xFF3C3C3C, 0xFF3A3A3A, 0xFF252525, 0xFFE0E0E0, 0xFFFFFFFF, 0xFF808080);
    public static final AzureTheme WOODEN = new AzureTheme("wooden",
        0xFF8B5A2B, 0xFFB07A45, 0xFF5A3A1A, 0xFF3B2410, 0xFF6B4423, 0xFF3F2812,
        0xFF9C6B3C, 0xFF7A4E24, 0xFF4F3318, 0xFFF5E6C8, 0xFFFFD27F, 0xFFB09A7A);
    public static final AzureTheme CYBERPUNK = new AzureTheme("cyberpunk",
        0xFF0D0221, 0xFF00F0FF, 0xFF05010F, 0xFFFF00A0, 0xFF1A0B3D, 0xFF080218,
        0xFF3D1C7A, 0xFF2A0E5C, 0xFF1A1030, 0xFF00F0FF, 0xFFFF2A9D, 0xFF6A5A8A);
    public static final AzureTheme MEDIEVAL = new AzureTheme("medieval",
        0xFF7D7468, 0xFFA89F91, 0xFF4A443C, 0xFF2E2A25, 0xFF5E574E, 0xFF38332D,
        0xFF8A8275, 0xFF6B4F2E, 0xFF4A4036, 0xFFEDE3CC, 0xFFE8C15A, 0xFF9A9080);
    public static final AzureTheme NETHER = new AzureTheme("nether",
        0xFF4A1515, 0xFF7A2A2A, 0xFF2A0A0A, 0xFF1A0505, 0xFF3A0F0F, 0xFF1F0606,
        0xFF6A2020, 0xFF5C1A1A, 0xFF331010, 0xFFFFD0B0, 0xFFFF8C1A, 0xFF9A6A5A);
    public static final AzureTheme END = new AzureTheme("end",
        0xFF221A33, 0xFF5A4A80, 0xFF110C1C, 0xFF0A0612, 0xFF2E2444, 0xFF150F22,
        0xFF4A3A6E, 0xFF3A2D5A, 0xFF221B33, 0xFFEDE9B0, 0xFFD98CFF, 0xFF7E7396);
    public static final AzureTheme FROST = new AzureTheme("frost",
        0xFFCFE8F5, 0xFFFFFFFF, 0xFF7FA8C4, 0xFF3C6E8F, 0xFFA6CDE3, 0xFF6E9AB8,
        0xFFE6F4FB, 0xFF8DBBD6, 0xFF9FB3C0, 0xFF1E3D52, 0xFF0077CC, 0xFF7A8E9B);
    public static final AzureTheme JUNGLE = new AzureTheme("jungle",
        0xFF3F6B2A, 0xFF6B9C45, 0xFF24421A, 0xFF142A0D, 0xFF2F5220, 0xFF1A3011,
        0xFF558035, 0xFF4E7A33, 0xFF34472A, 0xFFF0F5D0, 0xFFFFE066, 0xFF94A884);
    public static final AzureTheme AETHER = new AzureTheme("aether",
        0xFFF2F0E6, 0xFFFFFFFF, 0xFFB8C4D6, 0xFFD4AF37, 0xFFDDE6F0, 0xFFA9B7C9,
        0xFFFFFFFF, 0xFFC9D8EA, 0xFFD0D0D0, 0xFF4A5A70, 0xFFD4AF37, 0xFF9AA5B5);

    public String id;
    public int panelBg, panelHighlight, panelShadow, panelBorder;
    public int slotBg, slotShadow, slotHighlight;
    public int buttonBg, buttonDisabledBg;
    public int textColor, textActiveColor, textInactiveColor;

    private AzureTheme(String id, int panelBg, int panelHighlight, int panelShadow, int panelBorder,
                       int slotBg, int slotShadow, int slotHighlight, int buttonBg, int buttonDisabledBg,
                       int textColor, int textActiveColor, int textInactiveColor) {
        this.id = id;
        this.panelBg = panelBg;
        this.panelHighlight = panelHighlight;
        this.panelShadow = panelShadow;
        this.panelBorder = panelBorder;
        this.slotBg = slotBg;
        this.slotShadow = slotShadow;
        this.slotHighlight = slotHighlight;
        this.buttonBg = buttonBg;
        this.buttonDisabledBg = buttonDisabledBg;
        this.textColor = textColor;
        this.textActiveColor = textActiveColor;
        this.textInactiveColor = textInactiveColor;
    }
}
