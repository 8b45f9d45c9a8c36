package com.belvitia.lingling.core;

/**
 * Load flags for one sprite; the factory methods fix the combinations used by the loader.
 */
class AssetSpec {

    public String name;
    public boolean additive = false;
    public boolean alphaBlend = true;
    public boolean scaled = true;

    public AssetSpec(String name, boolean additive, boolean alphaBlend, boolean scaled) {
        this.name = name;
        this.additive = additive;
        this.alphaBlend = alphaBlend;
        this.scaled = scaled;
    }

    public static AssetSpec createStandard(String str) {
        return new AssetSpec(str, false, true, true);
    }

    /**
     * Backgrounds are loaded without alpha blending.
     */
    public static AssetSpec createBackground(String str) {
        return new AssetSpec(str, false, false, true);
    }

    /**
     * Unscaled sprites keep alpha blending but skip scaling.
     */
    public static AssetSpec createUnscaled(String str) {
        return new AssetSpec(str, false, true, false);
    }

    /**
     * Glow sprites are the only additive ones.
     */
    public static AssetSpec createGlow(String str) {
        return new AssetSpec(str, true, true, true);
    }
}
