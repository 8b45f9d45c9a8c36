/*
 * Describes one sprite for AssetLoader: a path-like name plus the additive, alpha-blend and scaled
 * flags passed straight to loadSprite, built through four factories.
 */
package com.belvitia.lingling.core;

class AssetSpec {

    public String name;
    /**
     * These defaults never take effect because the only constructor overwrites every field.
     */
    public boolean additive = false;
    public boolean alphaBlend = true;
    public boolean scaled = true;

    public AssetSpec(String name, boolean additive, boolean alphaBlend, boolean scaled) {
        this.name = name;
        this.additive = additive;
        this.alphaBlend = alphaBlend;
        this.scaled = scaled;
    }

    /**
     * Among the factories, only createGlow sets additive, only createBackground clears alphaBlend,
     * and only createUnscaled clears scaled.
     */
    public static AssetSpec createStandard(String name) {
        return new AssetSpec(name, false, true, true);
    }

    public static AssetSpec createBackground(String name) {
        return new AssetSpec(name, false, false, true);
    }

    public static AssetSpec createUnscaled(String name) {
        return new AssetSpec(name, false, true, false);
    }

    public static AssetSpec createGlow(String name) {
        return new AssetSpec(name, true, true, true);
    }
}
