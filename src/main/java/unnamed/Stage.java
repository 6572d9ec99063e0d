package unnamed;

/**
 * The pack chosen in the money purchase dialog: level 1 or 2 (purchaseNames[1] or [2]).
 */
public class Stage {
    public int level = 1;

    public void setup(int level) {
        this.level = level;
    }
}
