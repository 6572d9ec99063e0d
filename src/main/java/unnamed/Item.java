package unnamed;

/**
 * One NPC, drop or missile. EnemyController runs its timed state machine (npcState,
 * stateCounters[0] frames spent, stateCounters[10] the limit); stepIdle and stepMove move the
 * world position onGroundX/onGroundY, which the controller turns into posX/posY.
 */
public class Item extends Sprite {
    public int npcState;
    public int[] stateCounters = new int[20];
    public int speedX;
    public int speedY;
    public int keyState;
    public int team;
    public int kind;
    public int actorIndex;
    public int phaseCode;
    public Item parent;
    public int baseX;
    public int baseY;
    public int leftLimit = Integer.MIN_VALUE;
    public int rightLimit = Integer.MAX_VALUE;
    public int topLimit = Integer.MIN_VALUE;
    public int bottomLimit = Integer.MAX_VALUE;
    public int health;
    public int maxHealth;
    public int energy;
    public int contactDamage;
    public int[] hitRect = new int[4];
    public int hitArea;
    public int moveDir;
    public int movePhase;
    public boolean isDead;
    public boolean isActive;
    public boolean isCollidable;
    public boolean isFiring;
    public boolean readyToFire;
    public boolean returning;
    public boolean damaged;
    public boolean wasHit;
    public boolean inAttack;
    public boolean chargeFlag;
    public int hitTimer;
    public boolean showHealth;
    public boolean flashing;
    public boolean enraged;
    public boolean showBar;

    public Item(int width, int height) {
        super(width, height);
    }

    /**
     * Walks by the key state: 4 left and 6 right by speedX, 2 up and 8 down by speedY, kept in the
     * range.
     */
    public void stepIdle() {
        switch (keyState) {
            case 4:
                onGroundX -= speedX;
                break;
            case 6:
                onGroundX += speedX;
                break;
            case 2:
                onGroundY -= speedY;
                break;
            case 8:
                onGroundY += speedY;
                break;
            default:
                break;
        }
        clamp();
    }

    /**
     * Moves by the signed speeds, as flying and thrown things do, and ends a move phase that
     * stands still.
     */
    public void stepMove() {
        onGroundX += speedX;
        onGroundY += speedY;
        if (speedX == 0 && speedY == 0) {
            movePhase = 0;
        }
        clamp();
    }

    private void clamp() {
        onGroundX = Math.max(leftLimit, Math.min(rightLimit, onGroundX));
        onGroundY = Math.max(topLimit, Math.min(bottomLimit, onGroundY));
    }

    /**
     * Puts the item at a world position and its screen position with it.
     */
    public void moveTo(int x, int y, Camera camera) {
        onGroundX = x;
        onGroundY = y;
        updatePosition(x - camera.posX, y - camera.posY);
    }

    public void setRange(int left, int top, int right, int bottom) {
        leftLimit = left;
        topLimit = top;
        rightLimit = right;
        bottomLimit = bottom;
    }

    /**
     * Faces the item: 0 stops its horizontal motion, otherwise the key state.
     */
    public void setDirection(int direction) {
        keyState = direction;
        if (direction == 0) {
            speedX = 0;
            speedY = 0;
        }
    }
}
