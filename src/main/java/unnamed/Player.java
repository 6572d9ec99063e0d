package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's cross-hair and weapon (in the air modes, the player's plane). weaponType 0 is the
 * SMG, 1 the shotgun; ammo counts the clip, clipSize its size. applyUpgrades sets a weapon's figures
 * from its upgrade counts.
 */
public class Player extends Sprite {
    public int weaponType;
    public int damage;
    public int ammo;
    public int clipSize;
    public int reloadTime;
    public int aimState;
    public int maxCharge = 100;
    public boolean powered;
    public int phase;
    public int state;
    public int[] weaponDamage = new int[2];
    public int[] weaponClip = new int[2];
    public int[] weaponReload = new int[2];
    public int[] weaponAim = new int[2];

    public Player(int width, int height) {
        super(width, height);
    }

    /**
     * Slot 0 is the SMG (100 damage, clip 20, reload 3 s; each upgrade +50, +5, -1 s, aim), slot 1
     * the shotgun (1000, clip 2, 3 s; +100, +1, -1 s, range +50%), as weaponDescriptions tells.
     * value is the weapon's base damage. The SMG in hand with its aim upgrade is powered.
     */
    public void applyUpgrades(int slot, int value, int power, int clip, int skill, int aim) {
        if (slot > 1) {
            return;
        }
        weaponDamage[slot] = value + power * (slot == 0 ? 50 : 100);
        weaponClip[slot] = (slot == 0 ? 20 + 5 * clip : 2 + clip);
        weaponReload[slot] = (3 - skill) * 10;
        weaponAim[slot] = aim;
        if (slot == weaponType) {
            damage = weaponDamage[slot];
            clipSize = weaponClip[slot];
            reloadTime = weaponReload[slot];
            powered = slot == 0 && aim > 0;
        }
    }

    /**
     * The cross-hair is drawn centred on (posX + width, posY + height), the point that checkHit
     * aims with; images[weaponType] holds its frames.
     */
    public void draw(Image[][] images, int frameIndex, Graphics g) {
        Image[] set = images[weaponType < images.length ? weaponType : 0];
        if (set != null && set.length > 0 && set[frameIndex % set.length] != null) {
            Image img = set[frameIndex % set.length];
            g.drawImage(img, posX + width - (img.getWidth() >> 1), posY + height - (img.getHeight() >> 1), 20);
        }
    }
}
