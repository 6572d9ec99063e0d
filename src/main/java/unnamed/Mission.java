package unnamed;

/**
 * One entry of a list screen: a black-market article (number = price, type = item id, target =
 * most that can be owned) or a mission (number = missionTable row, type = its type, target = its
 * goal).
 */
public class Mission {
    public int number;
    public int type;
    public int target;

    public Mission(int number, int type, int target) {
        this.number = number;
        this.type = type;
        this.target = target;
    }
}
