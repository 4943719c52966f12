package com.galreria.storage.client;

import ddraig.net.azureframelib.client.theme.AzureTheme;

import net.minecraft.class_2561;

/**
 * Enum mirroring {@link AzureTheme}
 * with pre-resolved colour fields for UI rendering.
 */
public enum WarehouseTheme {

    /**
     * fromAzureTheme returns the first constant, in this order, whose azureTheme is the given
     * instance.
     */
    VANILLA      (AzureTheme.VANILLA),
    DARK         (AzureTheme.DARK),
    WOODEN       (AzureTheme.WOODEN),
    CYBERPUNK    (AzureTheme.CYBERPUNK),
    MEDIEVAL     (AzureTheme.MEDIEVAL),
    NETHER       (AzureTheme.NETHER),
    END          (AzureTheme.END),
    FROST        (AzureTheme.FROST),
    JUNGLE       (AzureTheme.JUNGLE),
    AETHER       (AzureTheme.AETHER);

    // ── wrapped shared theme ──────────────────────────────────────────────
    /** The underlying shared AzureFrameLib theme. */
    public final AzureTheme azureTheme;

    // ── pre-resolved colour fields ────────────────────────────────────────
    /** Theme ID string — same as {@link AzureTheme#id}. */
    public final String id;

    public final int panelBg;
    public final int panelHighlight;
    public final int panelShadow;
    public final int panelBorder;
    public final int slotBg;
    public final int slotShadow;
    public final int slotHighlight;
    public final int buttonBg;
    public final int buttonDisabledBg;
    public final int textColor;
    public final int textActiveColor;
    public final int textInactiveColor;

    // ── active client-side theme ──────────────────────────────────────────
    /** The theme the local client player has selected. Synced from the server. */
    public static WarehouseTheme activeTheme = VANILLA;

    /**
     * Values are read once when the constant is created, so later reassignment of the AzureTheme's
     * fields does not reach these copies.
     */
    WarehouseTheme(AzureTheme theme) {
        this.azureTheme          = theme;
        this.id                  = theme.id;
        this.panelBg             = theme.panelBg;
        this.panelHighlight      = theme.panelHighlight;
        this.panelShadow         = theme.panelShadow;
        this.panelBorder         = theme.panelBorder;
        this.slotBg              = theme.slotBg;
        this.slotShadow          = theme.slotShadow;
        this.slotHighlight       = theme.slotHighlight;
        this.buttonBg            = theme.buttonBg;
        this.buttonDisabledBg    = theme.buttonDisabledBg;
        this.textColor           = theme.textColor;
        this.textActiveColor     = theme.textActiveColor;
        this.textInactiveColor   = theme.textInactiveColor;
    }

    public class_2561 getDisplayName() {
        // The translation key is built from id, e.g. an id "foo" gives "galreria.theme.foo".
        return class_2561.method_43471("galreria.theme." + id);
    }

    /**
     * Matches constant names case-insensitively, e.g. "frost" gives FROST. Null or unknown names
     * give VANILLA instead of throwing.
     */
    public static WarehouseTheme byName(String name) {
        if (name == null) return VANILLA;
        try { return valueOf(name.toUpperCase()); }
        catch (Exception e) { return VANILLA; }
    }

    /** Returns the WarehouseTheme wrapping an AzureTheme, or VANILLA if not found. */
    public static WarehouseTheme fromAzureTheme(AzureTheme theme) {
        if (theme == null) return VANILLA;
        for (WarehouseTheme wt : values()) {
            // Compared by identity, not equals.
            if (wt.azureTheme == theme) return wt;
        }
        return VANILLA;
    }
}
