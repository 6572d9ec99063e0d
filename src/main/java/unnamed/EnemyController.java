/*
 * Runs per-call behaviour for the game's non-player items and the player's attacks on them,
 * reading and changing shared state on the GameEngine held in game. Most update methods share one
 * shape. When stateCounters[0] has passed the limit in stateCounters[10], a switch picks the next
 * npcState through setNpcState, and applyAnimation turns that state into an animation, speeds and,
 * for state 2, contact damage; otherwise the counter only advances. They then check death,
 * collisions and patrol limits, step the item, and convert its world position to screen space
 * relative to cameras[0]. checkHit fills a hit table through addHit that applyHits consumes and
 * resets to -1. Bullets, floating entries, drops and missiles live in fixed slot arrays where a
 * negative first field or a false isActive marks a free slot.
 */
package unnamed;

/**
 * Keeps no state of its own beyond game; the instance methods read and write engine fields
 * directly, so changes made here are seen by the rest of the engine at once.
 */
public final class EnemyController {

    /**
     * Engine whose cameras, actors, inventory, player health, counters and flags are read and
     * changed in place by the instance methods.
     */
    public GameEngine game;

    public EnemyController(GameEngine game) {
        // Stores the reference only; the engine itself is shared, not copied.
        this.game = game;
    }

    /**
     * A levelOffset of 2 turns off contact damage in applyAnimation state 2 and the contact check
     * in updateMissiles.
     */
    public final void setLevelOffset(int levelOffset) {
        // Written straight to the engine, so it takes effect on the next applyAnimation state 2
        // step or updateMissiles call.
        game.levelOffset = levelOffset;
    }

    /**
     * Stores two values ten slots apart: lowByte at lowIndex and highByte at lowIndex + 10, each
     * cast to byte so only the low 8 bits survive (300 becomes 44). advanceSequence counts
     * pairBytes[6] up to pairBytes[16], so setPairBytes(6, 0, n) arms a shake of n steps.
     */
    public final void setPairBytes(int lowIndex, int lowByte, int highByte) {
        game.pairBytes[lowIndex] = (byte) lowByte;
        game.pairBytes[lowIndex + 10] = (byte) highByte;
    }

    /**
     * Loads the track through game.sound only when it is not already GraphicsUtil.currentMusic; a
     * repeat request loops the current player again with the new loop count. Both paths use
     * game.musicLevel.
     */
    public final void playTrack(int track, int loops) {
        if (GraphicsUtil.currentMusic != track) {
            game.sound.playMusic(track, loops, game.musicLevel);
        } else {
            GraphicsUtil.playLooped(GraphicsUtil.player, loops, game.musicLevel);
        }
    }

    /**
     * Slot 0 reads inventory[7..10] with smgBaseDamage. Slot 1 reads inventory[13..16] with
     * shotgunBaseDamage. Any other slot passes baseDamage 0 and inventory[0..3].
     */
    public final void applyWeaponUpgrades(int slot) {
        int upgradeIndex = 0;
        int baseDamage = 0;
        switch (slot) {
            case 0:
                upgradeIndex = 7;
                baseDamage = game.smgBaseDamage;
                break;
            case 1:
                upgradeIndex = 13;
                baseDamage = game.shotgunBaseDamage;
                break;
            default:
                break;
        }
        // Passes four consecutive inventory entries starting at upgradeIndex as the upgrade
        // values, so the inventory must hold at least upgradeIndex + 4 entries.
        game.playerSprite.applyUpgrades(slot, baseDamage, game.inventory[upgradeIndex], game.inventory[upgradeIndex + 1], game.inventory[upgradeIndex + 2], game.inventory[upgradeIndex + 3]);
    }


    /**
     * Update for a basic enemy. The state switch runs once the timer expires and is followed by
     * independent checks: death into state 9 with a drop, kill and bonus count, collision with
     * actors 6 or 7, movePhase 1 into state 11, missile launch for actor 9, and the team 3 patrol
     * limits. Each check may change npcState again, so the last one to run in a call wins.
     * items[index] must be non-null, and cameras[0] must exist for the final screen projection.
     */
    public final void updateEnemy(Item[] items, int index) {

        // Difficulty 0, 1 and 2 give bounds 15, 12 and 9 for the state-change roll, and the line
        // below gives 5, 4 and 3 for the fire roll.
        int randomTime = 15 - (game.difficulty * 3);//	time to randomize change npcState
        int smallRandomTime = 5 - game.difficulty;//time to fire
        // The strict > means a duration of d waits one call longer than the same duration under >=
        // in updateFalling. Once expired, the switch runs again on every call until a case calls
        // setNpcState, because the counter is only incremented in the else branch; state 9 waiting
        // to respawn depends on this.
        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {
            switch (items[index].npcState) {

                // From idle, a successful state-change roll goes to state 1, armed with
                // readyToFire and held for 15 if the fire roll also succeeds, else for 10.
                // Otherwise a two-way roll picks state 4 with keyState 4 or state 5 with keyState
                // 6, each with speedX set to randomIndexed(4, index) + 1.
                case 0: {

                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                        if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            items[index].readyToFire = true;
                            setNpcState(0, items[index], 1, 15);
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        if (GraphicsUtil.randomIndexed(2, index) == 0) {
                            setNpcState(0, items[index], 4, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                            items[index].keyState = 4;
                        } else {
                            setNpcState(0, items[index], 5, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                            items[index].keyState = 6;
                        }
                    }

                    break;
                }
                // State 1 resolves the armed flag. An armed item goes to state 10 and disarms; an
                // unarmed one goes to state 2, whose applyAnimation step deals contact damage.
                case 1: {
                    if (items[index].readyToFire) {
                        setNpcState(0, items[index], 10, 15);
                        items[index].readyToFire = false;
                    } else {
                        setNpcState(0, items[index], 2, 5);
                    }
                    break;
                }
                // States 2 and 10 both return to idle after their 5-call wait.
                case 2:
                case 10: {
                    setNpcState(0, items[index], 0, 5);
                    break;
                }

                case 4:
                case 5: {

                    // Left of x 120 on screen, the 5-way roll favours state 5 with keyState 6.
                    // Further right, randomIndexed favours state 4 with keyState 4.
                    // Either way a wandering enemy is pulled back across the screen.
                    if (items[index].posX < 120) {
                        if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                            if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                                items[index].readyToFire = true;
                                setNpcState(0, items[index], 1, 15);
                            } else {
                                setNpcState(0, items[index], 1, 10);
                            }
                        } else {
                            if (GraphicsUtil.randomIndexed(5, index) == 0) {
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                            } else {
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 6;
                            }
                        }
                    } else {

                        if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                            if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                                items[index].readyToFire = true;
                                setNpcState(0, items[index], 1, 15);
                            } else {
                                setNpcState(0, items[index], 1, 10);
                            }
                        } else {
                            // Unlike the rest of this method, this roll passes 0L rather than
                            // index as its second argument.
                            int direction = GraphicsUtil.randomIndexed(5, 0L);
                            if (direction == 0) {
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 6;
                            } else {
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                            }
                        }
                    }

                    break;
                }

                // State 9 is the dead state. Team 1 items are moved to a random world x below
                // targetX and revived only if that lands off screen; team 3 items wait until their
                // home position is out of view. Any other team stays dead.
                case 9: {

                    items[index].isDead = true;
                    if (items[index].team == 1) {
                        if (game.cameras[0].posX < game.cameras[0].levelWidth / 2) {
                            // Upper bound for the respawn x. Example: levelWidth 1000 and camera
                            // posX 300 give 540 + randomIndexed(260, index); with camera posX 100
                            // it is randomIndexed(500, index) + 240.
                            final int targetX = (game.cameras[0].posX > 240 ? game.cameras[0].posX + 240 + GraphicsUtil.randomIndexed((game.cameras[0].levelWidth >> 1) - 240, index) : GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index) + 240);
                            items[index].moveTo(GraphicsUtil.randomIndexed(targetX, index), items[index].baseY, game.cameras[0]);
                        } else {
                            // In the right half of the level the bound is camera posX minus offset
                            // minus margin. Example: posX 700, levelWidth 1000 and offset 200 give
                            // randomIndexed(450, index).
                            final int offset = GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index);
                            final int margin = 50;
                            items[index].moveTo(GraphicsUtil.randomIndexed(game.cameras[0].posX - offset - margin, index), items[index].baseY, game.cameras[0]);
                        }

                        // posX is the screen position after moveTo. A result between -100 and 276
                        // keeps the item dead, and because the timer is not reset, the relocation
                        // is tried again on the next call.
                        if (items[index].posX >= -100 && items[index].posX <= 240 + 36) {
                            break;
                        }

                        // Revival undoes what the death path set, restores full health, and starts
                        // a 5-call idle.
                        items[index].isDead = false;
                        items[index].readyToFire = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        setNpcState(0, items[index], 0, 5);
                    } else if (items[index].team == 3 && items[index].isDead && (items[index].baseX < game.cameras[0].posX - 50 || items[index].baseX > game.cameras[0].posX + 240 + 50)) {
                        items[index].isDead = false;
                        items[index].readyToFire = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
                        setNpcState(0, items[index], 0, 5);
                    }
                    break;
                }

                case 11: {
                    setNpcState(0, items[index], 0, 5);
                    break;
                }
                default:
                    break;
            }
            // Runs for whatever state the switch left, including an unchanged one, so the
            // animation and its side effects are applied on every call that the timer has expired.
            applyAnimation(items[index]);
        } else {
            items[index].stateCounters[0]++;
        }


        // Zero health, or any on-screen position (posX from -width to 240) while autoScroll is on,
        // sends the item into state 9 for 20 calls. The npcState != 9 guard stops the drop, kill
        // and bonus counts from repeating while the item is dead.
        if ((items[index].health <= 0 || (game.autoScroll && items[index].posX >= -items[index].width && items[index].posX <= 240)) && items[index].npcState != 9) {
            setNpcState(0, items[index], 9, 20);
            items[index].health = 0;
            // The drop is placed at the victim's world position and the score entry at its screen
            // position, both taken before the item moves.
            dropReward(game.drops, items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

            applyAnimation(items[index]);
            // Disarms the item so state 1 cannot route a dead or revived item straight into state
            // 10.
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        } else if ((items[index].actorIndex == 7 || items[index].actorIndex == 6) && items[index].isCollidable && !items[index].isDead) {

            items[index].isDead = true;
        } else if (items[index].movePhase == 1 && items[index].health > 0) {
            setNpcState(0, items[index], 11, 1);
            applyAnimation(items[index]);
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        }
        // Collision with actor 9 resets the item to idle. If it is fully on screen (posX from 0 to
        // 240 - width), scrolling starts the camera shake in advanceSequence and a missile is
        // launched from the first free missileItems slot.
        if (items[index].actorIndex == 9 && items[index].isCollidable) {
            setNpcState(0, items[index], 0, 5);
            applyAnimation(items[index]);

            if (items[index].posX >= 0 && items[index].posX <= 240 - items[index].width) {
                game.scrolling = true;

                spawnNear(game.missileItems, items[index], 0, 0);
            }
        }

        // Team 3 items patrol between leftLimit and rightLimit in world x. At the left limit they
        // turn to state 5 with keyState 6, at the right limit to state 4 with keyState 4, and any
        // pending shot is cancelled. Dead items are not turned.
        if ((items[index].team == 3) && (items[index].onGroundX <= items[index].leftLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 5, 10);

            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 6;
            items[index].readyToFire = false;
            applyAnimation(items[index]);
        } else if ((items[index].team == 3) && (items[index].onGroundX >= items[index].rightLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 4, 10);
            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 4;
            items[index].readyToFire = false;
            applyAnimation(items[index]);
        }

        // movePhase chooses stepIdle or stepMove. The screen position is then recomputed as world
        // position minus cameras[0], which keeps posX and posY current for the next call's
        // on-screen checks.
        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }
        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Enemy update for items with a kind. Kind 1 never enters state 1, only kind 7 can be armed to
     * fire, and the move roll can also start a dash (state 8) whose counter 1 timer clears
     * inAttack after 30 calls. A dash also starts when the player's aim box comes near. The
     * missionType 6 team 1 actor in slot 0 loses health instead of being killed outright by
     * autoScroll.
     */
    public final void updateBoss(Item[] items, int index) {
        int randomTime = 15 - (game.difficulty * 3);//	time to randomize change npcState
        int smallRandomTime = 5 - game.difficulty;//time to fire
        // Kind 7 uses a shorter state-change bound of 10, 7 and 4 for difficulty 0, 1 and 2; the
        // fire bound is unchanged.
        if (items[index].kind == 7) {
            randomTime = 10 - (game.difficulty * 3);
            smallRandomTime = 5 - game.difficulty;
        }
        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {

            stateSwitch:
            switch (items[index].npcState) {

                case 0: {

                    // A kind 1 item skips state 1 here, so from idle it only walks or dashes.
                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0 && items[index].kind != 1) {
                        if (items[index].kind == 7 && GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            items[index].readyToFire = true;
                            setNpcState(0, items[index], 1, 15);
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        // While a dash is still running (inAttack), the roll has bound 2 instead
                        // of 3, which leaves out case 2, so a new dash cannot start until inAttack
                        // clears.
                        final int moveRoll = items[index].inAttack ? GraphicsUtil.randomIndexed(2, index) : GraphicsUtil.randomIndexed(3, index);
                        switch (moveRoll) {

                            case 0:
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                                // break stateSwitch leaves the outer switch and skips the shared keyState =
                                // 6 below. Cases that use plain break fall through to it.
                                break stateSwitch;

                            case 1:
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                break;
                            // Dash: state 8 for 10 calls plus a fresh 30-call timer in counter 1.
                            // A coin flip sets keyState 4; otherwise the shared line below sets 6.
                            case 2:
                                setNpcState(0, items[index], 8, 10);
                                setCounter(1, items[index], 30);
                                if (GraphicsUtil.randomIndexed(2, index) == 0) {
                                    items[index].keyState = 4;
                                    break stateSwitch;
                                }
                                break;
                            // Any other roll leaves the state and its expired timer as they are,
                            // so the switch runs again on the next call.
                            default:
                                break stateSwitch;
                        }
                        // Reached by case 1 and by case 2 on the losing coin flip.
                        items[index].keyState = 6;

                    }
                    break;
                }

                case 1: {

                    if (items[index].readyToFire) {
                        setNpcState(0, items[index], 10, 15);
                        items[index].readyToFire = false;
                    } else {
                        setNpcState(0, items[index], 2, 5);
                    }
                    break;
                }
                case 2: {
                    setNpcState(0, items[index], 0, 5);
                    break;
                }
                case 4:
                case 5: {

                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0 && items[index].kind != 1) {
                        if (items[index].kind == 7 && GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            items[index].readyToFire = true;
                            setNpcState(0, items[index], 1, 15);
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        final int moveRoll = items[index].inAttack ? GraphicsUtil.randomIndexed(2, index) : GraphicsUtil.randomIndexed(3, index);
                        switch (moveRoll) {

                            case 0:
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                                break stateSwitch;
                            case 1:
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                break;
                            case 2:
                                setNpcState(0, items[index], 8, 10);
                                setCounter(1, items[index], 30);
                                if (GraphicsUtil.randomIndexed(2, index) == 0) {
                                    items[index].keyState = 4;
                                    break stateSwitch;
                                }
                                break;
                            default:
                                break stateSwitch;
                        }
                        items[index].keyState = 6;

                    }
                    break;
                }

                // A dash returns to idle after its 10 calls. inAttack is cleared separately, when
                // counter 1 reaches its limit further down.
                case 8: {
                    setNpcState(0, items[index], 0, 5);
                    break;
                }
                // Same respawn rules as updateEnemy: team 1 relocates and revives only off screen,
                // and team 3 revives at home once that is out of view.
                case 9: {
                    if (items[index].team == 1) {
                        if (game.cameras[0].posX < game.cameras[0].levelWidth / 2) {
                            final int targetX = (game.cameras[0].posX > 240 ? game.cameras[0].posX + 240 + GraphicsUtil.randomIndexed((game.cameras[0].levelWidth >> 1) - 240, index) : GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index) + 240);
                            items[index].moveTo(GraphicsUtil.randomIndexed(targetX, index), items[index].baseY, game.cameras[0]);
                        } else {
                            final int offset = GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index);
                            final int margin = 50;
                            items[index].moveTo(GraphicsUtil.randomIndexed(game.cameras[0].posX - offset - margin, index), items[index].baseY, game.cameras[0]);
                        }

                        if (items[index].posX >= -100 && items[index].posX <= 240 + 36) {
                            break;
                        }

                        items[index].isDead = false;
                        items[index].damaged = false;
                        items[index].returning = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        setNpcState(0, items[index], 0, 5);
                    } else if (items[index].team == 3 && items[index].isDead && (items[index].baseX < game.cameras[0].posX - 50 || items[index].baseX > game.cameras[0].posX + 240 + 50)) {
                        items[index].isDead = false;
                        items[index].damaged = false;
                        items[index].returning = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
                        setNpcState(0, items[index], 0, 5);
                    }
                    break;
                }
                case 11: {
                    setNpcState(0, items[index], 0, 5);
                    break;
                }
                default:
                    break;
            }
            applyAnimation(items[index]);
        } else {
            items[index].stateCounters[0]++;
        }
        // The missionType 6 team 1 actor in slot 0 is exempt from the autoScroll instant kill. It loses
        // health in the branch below instead.
        if ((items[index].health <= 0 || (game.autoScroll && ((items[index].team == 1 && index == 0 && game.missionType == 6) ? false : (items[index].posX >= -items[index].width && items[index].posX <= 240)))) && items[index].npcState != 9) {
            setNpcState(0, items[index], 9, 20);
            items[index].health = 0;
            dropReward(game.drops, items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

            // Applies the death animation at once, so the item does not keep its walking speed for
            // the rest of the call.
            applyAnimation(items[index]);
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        } else if (items[index].npcState == 9 && items[index].isCollidable && !items[index].isDead) {

            items[index].isDead = true;
        } else if (game.autoScroll && items[index].team == 1 && index == 0 && game.missionType == 6 && items[index].posX >= -items[index].width && items[index].posX <= 240) {
            items[index].health -= 500;
            if (items[index].health < 0) {
                items[index].health = 0;
            }
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        }
        // Proximity dash. The player's 10x10 aim box, centred on the player's bottom-right corner,
        // is tested against a box starting 10 pixels above and left of the item's centre and 20
        // pixels larger than the item; example: an item at 100, 50 sized 40x30 gives x 110 to 170
        // and y 55 to 105. It is skipped while armed, already dashing, or in states 2, 9, 10 or
        // 11.
        if (!(items[index].readyToFire || items[index].npcState == 2 || items[index].npcState == 10 || items[index].npcState == 9 || items[index].npcState == 11 || items[index].inAttack) && GraphicsUtil.rectsOverlap(game.playerSprite.posX - 5 + game.playerSprite.width, game.playerSprite.posY - 5 + game.playerSprite.height, 10, 10, items[index].posX + (items[index].width >> 1) - 10, items[index].posY + (items[index].height >> 1) - 10, items[index].width + 20, items[index].height + 20)) {
            setNpcState(0, items[index], 8, 10);
            setCounter(1, items[index], 30);
            if (GraphicsUtil.randomIndexed(2, index) == 0) {
                items[index].keyState = 4;
            } else {
                items[index].keyState = 6;
            }
            applyAnimation(items[index]);
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        } else if (items[index].actorIndex != 9 && items[index].actorIndex != 10 && items[index].movePhase == 1 && items[index].health > 0 && !(items[index].team == 1 && index == 0 && game.missionType == 6)) {

            setNpcState(0, items[index], 11, 1);
            applyAnimation(items[index]);
        }

        // Here actor 11 rather than actor 9 triggers the idle reset, the shake and the missile.
        if (items[index].actorIndex == 11 && items[index].isCollidable) {
            setNpcState(0, items[index], 0, 5);
            applyAnimation(items[index]);

            if (items[index].posX >= 0 && items[index].posX <= 240 - items[index].width) {
                game.scrolling = true;

                spawnNear(game.missileItems, items[index], 0, 0);
            }
        }

        // Same team 3 patrol limits as updateEnemy, applied after the dash checks so a limit turn
        // overrides a dash started in this call.
        if ((items[index].team == 3) && (items[index].onGroundX <= items[index].leftLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 5, 10);

            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 6;
            applyAnimation(items[index]);
        } else if ((items[index].team == 3) && (items[index].onGroundX >= items[index].rightLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 4, 10);
            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 4;
            applyAnimation(items[index]);
        }

        // Counter 1 runs only while inAttack. A dash zeroes it with a limit of 30, and because
        // applyAnimation sets inAttack in the call that starts the dash, the first increment
        // happens in that same call and inAttack clears on the 30th.
        if (items[index].inAttack) {
            items[index].stateCounters[1]++;
            if (items[index].stateCounters[1] >= items[index].stateCounters[11]) {
                items[index].inAttack = false;
            }
        }
        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }
        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Variant of updateBoss for a kind 7 item that can charge its shot, with a chance that rises
     * as health falls. An item with isFiring set, which applyHits sets after a heavy spray hit, is
     * held in state 15; when that state expires it dashes away. Actors 11 and 12 launch one or
     * three missiles. It shares the exempt missionType 6 actor rules, but that actor loses health
     * twice as fast while firing.
     */
    public final void updateFlyer(Item[] items, int index) {
        dumpNpcState(items[index]);
        int randomTime = 15 - (game.difficulty * 3);
        int smallRandomTime = 5 - game.difficulty;
        // Left at 0 for health of 70000 or more, which rules out a charged shot.
        int chargeChance = 0;
        if (items[index].kind == 7) {
            randomTime = 10 - (game.difficulty * 3);
            smallRandomTime = 5 - game.difficulty;
        }
        // the lower the health, the more likely a charged attack
        if (items[index].health < 10000) {
            chargeChance = 9;
        } else if (items[index].health < 18000) {
            chargeChance = 7;
        } else if (items[index].health < 35000) {
            chargeChance = 5;
        } else if (items[index].health < 50000) {
            chargeChance = 4;
        } else if (items[index].health < 60000) {
            chargeChance = 3;
        } else if (items[index].health < 70000) {
            chargeChance = 1;
        }
        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {

            stateSwitch:
            switch (items[index].npcState) {
                case 0:

                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0 && items[index].kind != 1) {
                        if (items[index].kind == 7 && GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            // Example: health 30000 gives chargeChance 5, so a kind 7 item that
                            // passes the fire roll charges when randomIndexed(10, index + 10) is
                            // below 5 and fires a normal armed shot otherwise.
                            if (GraphicsUtil.randomIndexed(10, index + 10) < chargeChance) {
                                // A charged shot waits 20 calls in state 1. chargeFlag stays set
                                // until applyAnimation shows animation 12 in state 10 and clears
                                // it there.
                                items[index].chargeFlag = true;
                                setNpcState(0, items[index], 1, 20);
                            } else {
                                items[index].readyToFire = true;
                                setNpcState(0, items[index], 1, 15);
                            }
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        final int moveRoll = items[index].inAttack ? GraphicsUtil.randomIndexed(2, index) : GraphicsUtil.randomIndexed(3, index);
                        switch (moveRoll) {

                            case 0:
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                                break stateSwitch;
                            case 1:
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                break;
                            case 2:
                                setNpcState(0, items[index], 8, 10);
                                setCounter(1, items[index], 30);
                                if (GraphicsUtil.randomIndexed(2, index) == 0) {
                                    items[index].keyState = 4;
                                    break stateSwitch;
                                }
                                break;
                            default:
                                break stateSwitch;
                        }
                        items[index].keyState = 6;

                    }
                    break;

                case 1:

                    // A charged shot goes to state 10 without touching readyToFire, which the
                    // charge path never sets.
                    if (items[index].chargeFlag) {
                        setNpcState(0, items[index], 10, 15);
                    } else if (items[index].readyToFire) {
                        setNpcState(0, items[index], 10, 15);
                        items[index].readyToFire = false;
                    } else {
                        setNpcState(0, items[index], 2, 5);
                    }
                    break;
                case 2:
                    setNpcState(0, items[index], 0, 5);
                    break;
                case 4:
                case 5:

                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0 && items[index].kind != 1) {
                        if (items[index].kind == 7 && GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            if (GraphicsUtil.randomIndexed(10, index + 10) < chargeChance) {
                                items[index].chargeFlag = true;
                                setNpcState(0, items[index], 1, 20);
                            } else {
                                items[index].readyToFire = true;
                                setNpcState(0, items[index], 1, 15);
                            }
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        final int moveRoll = items[index].inAttack ? GraphicsUtil.randomIndexed(2, index) : GraphicsUtil.randomIndexed(3, index);
                        switch (moveRoll) {
                            case 0:
                                setNpcState(0, items[index], 4, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                items[index].keyState = 4;
                                break stateSwitch;
                            case 1:
                                setNpcState(0, items[index], 5, 10);
                                items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                                break;
                            case 2:
                                setNpcState(0, items[index], 8, 10);
                                setCounter(1, items[index], 30);
                                if (GraphicsUtil.randomIndexed(2, index) == 0) {
                                    items[index].keyState = 4;
                                    break stateSwitch;
                                }
                                break;
                            default:
                                break stateSwitch;
                        }
                        items[index].keyState = 6;

                    }
                    break;
                case 8:
                    setNpcState(0, items[index], 0, 5);
                    break;
                case 9:
                    if (items[index].team == 1) {
                        if (game.cameras[0].posX < game.cameras[0].levelWidth / 2) {
                            final int targetX = (game.cameras[0].posX > 240 ? game.cameras[0].posX + 240 + GraphicsUtil.randomIndexed((game.cameras[0].levelWidth >> 1) - 240, index) : GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index) + 240);
                            items[index].moveTo(GraphicsUtil.randomIndexed(targetX, index), items[index].baseY, game.cameras[0]);
                        } else {
                            final int offset = GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index);
                            final int margin = 50;
                            items[index].moveTo(GraphicsUtil.randomIndexed(game.cameras[0].posX - offset - margin, index), items[index].baseY, game.cameras[0]);
                        }

                        if (items[index].posX >= -100 && items[index].posX <= 240 + 36) {
                            break;
                        }

                        items[index].isDead = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        setNpcState(0, items[index], 0, 5);
                    } else if (items[index].team == 3 && items[index].isDead && (items[index].baseX < game.cameras[0].posX - 50 || items[index].baseX > game.cameras[0].posX + 240 + 50)) {
                        items[index].isDead = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
                        setNpcState(0, items[index], 0, 5);
                    }

                    break;
                case 11:
                    setNpcState(0, items[index], 0, 5);
                    break;
                // Ends the firing pose. isFiring is cleared and the item dashes in state 8 for 25
                // calls, with keyState 4 when its world x is in the right half of the level and
                // keyState 6 in the left half.
                case 15:
                    items[index].isFiring = false;
                    if (items[index].onGroundX >= (game.cameras[0].levelWidth >> 1)) {
                        setNpcState(0, items[index], 8, 25);
                        items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                        items[index].keyState = 4;
                    } else {
                        setNpcState(0, items[index], 8, 25);
                        items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
                        items[index].keyState = 6;
                    }
                    break;
                default:
                    break;
            }
            applyAnimation(items[index]);
        } else {
            items[index].stateCounters[0]++;
        }
        if ((items[index].health <= 0 || (game.autoScroll && ((items[index].team == 1 && index == 0 && game.missionType == 6) ? false : (items[index].posX >= -items[index].width && items[index].posX <= 240)))) && items[index].npcState != 9) {
            setNpcState(0, items[index], 9, 20);
            items[index].health = 0;
            dropReward(game.drops, items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

            applyAnimation(items[index]);
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        } else if (items[index].npcState == 9 && items[index].isCollidable && !items[index].isDead) {

            items[index].isDead = true;
        } else if (game.autoScroll && items[index].team == 1 && index == 0 && game.missionType == 6 && items[index].posX >= -items[index].width && items[index].posX <= 240) {
            // While isFiring is set, the exempt actor loses 1000 per call instead of 500, floored
            // at 0.
            items[index].health -= (items[index].isFiring ? 500 * 2 : 500);
            if (items[index].health < 0) {
                items[index].health = 0;
            }
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }

        } else if (items[index].npcState != 9 && items[index].isFiring && (items[index].actorIndex != 13)) {
            setNpcState(0, items[index], 15, 25);
            applyAnimation(items[index]);
        }
        // readyToFire is cleared here even for the missionType 6 slot 0 actor, which skips state 11.
        if (!(items[index].actorIndex == 9 || items[index].actorIndex == 10) && items[index].movePhase == 1 && items[index].health > 0) {
            if (!(items[index].team == 1 && index == 0 && game.missionType == 6)) {
                setNpcState(0, items[index], 11, 1);

                applyAnimation(items[index]);
            }
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        }
        // Actor 11 launches one missile at the item. Actor 12 launches three, at x offsets 0, 40
        // and 125, each taking the next free slot; if the pool runs out, the remaining missiles
        // are not launched.
        if ((items[index].actorIndex == 11 || items[index].actorIndex == 12) && items[index].isCollidable) {
            setNpcState(0, items[index], 0, 5);

            if (items[index].posX >= 0 && items[index].posX <= 240 - items[index].width) {
                game.scrolling = true;
                if (items[index].actorIndex == 11) {
                    spawnNear(game.missileItems, items[index], 0, 0);
                } else {
                    spawnNear(game.missileItems, items[index], 0, 0);
                    spawnNear(game.missileItems, items[index], 40, 0);
                    spawnNear(game.missileItems, items[index], 125, 0);
                }
            }
            applyAnimation(items[index]);
        }
        if ((items[index].team == 3) && (items[index].onGroundX <= items[index].leftLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 5, 10);

            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 6;
            applyAnimation(items[index]);
        } else if ((items[index].team == 3) && (items[index].onGroundX >= items[index].rightLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 4, 10);
            items[index].speedX = GraphicsUtil.randomIndexed(4, index) + 1;
            items[index].keyState = 4;
            applyAnimation(items[index]);
        }


        if (items[index].inAttack) {
            items[index].stateCounters[1]++;
            if (items[index].stateCounters[1] >= items[index].stateCounters[11]) {
                items[index].inAttack = false;
            }
        }
        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }
        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Update for items that extend from a base and retract. Kind 1 rises in y, kind 2 moves toward
     * smaller x and kind 3 toward larger x, by a distance that depends on team; each then pauses
     * and returns to base. moveDir tracks the cycle: 0 going out, 1 paused at the end, 2 returning
     * and -1 at rest. An item with a parent measures its reach from the parent and drops back to
     * idle when the parent is dead or in state 13.
     */
    public final void updateTurret(Item[] items, int index) {
        int randomTime = 15 - (game.difficulty * 3);
        int moveRange = 0;
        int riseHeight = 0;

        // Team 1 reaches 50 pixels sideways or rises 27; team 3 reaches 50 or rises 15. Other
        // teams get 0 for both, so their end checks pass as soon as the item starts out.
        if (items[index].team == 1) {
            moveRange = 50;
            riseHeight = 27;
        } else if (items[index].team == 3) {
            moveRange = 50;
            riseHeight = 15;
        }

        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {
            switch (items[index].npcState) {

                case 0:

                    // Only a successful roll starts a move, and moveDir is set to 0 even for a
                    // kind outside 1 to 3.
                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {

                        switch (items[index].kind) {

                            case 1:
                                setNpcState(0, items[index], 6, 10);
                                items[index].speedY = 2;
                                items[index].keyState = 2;
                                break;
                            case 2:
                                setNpcState(0, items[index], 4, 20);
                                items[index].speedX = 2;
                                items[index].keyState = 4;
                                break;
                            case 3:
                                setNpcState(0, items[index], 5, 20);
                                items[index].speedX = 2;
                                items[index].keyState = 6;
                                break;
                            default:
                                break;
                        }
                        items[index].moveDir = 0;
                    }
                    break;

                case 1: {
                    setNpcState(0, items[index], 2, 5);
                    break;
                }

                // After the 5-call pause, the return starts at twice the outgoing speed (4 instead
                // of 2 sideways) and with the opposite keyState; moveDir 2 arms the base check
                // below.
                case 2: {
                    items[index].moveDir = 2;
                    switch (items[index].kind) {

                        case 1:
                            // Duration 999 does not end these moves, because the counter is frozen
                            // in states 4 to 7; the return ends at the base check further down.
                            setNpcState(0, items[index], 7, 999);
                            items[index].speedY = 2;
                            items[index].keyState = 8;
                            break;
                        case 2:
                            setNpcState(0, items[index], 5, 999);
                            items[index].speedX = 4;
                            items[index].keyState = 6;
                            break;
                        case 3:
                            setNpcState(0, items[index], 4, 999);
                            items[index].speedX = 4;
                            items[index].keyState = 4;
                            break;
                        default:
                            break;
                    }

                    break;
                }

                // Revives in place once off screen (posX below -50 or above 270), unless it has a
                // parent that is dead. Unlike the other update methods it is not moved, and
                // moveDir -1 keeps it at rest until case 0 rolls again.
                case 9:
                    if ((items[index].posX < -50 || items[index].posX > 270) && items[index].isDead && !(items[index].parent != null && items[index].parent.isDead)) {

                        items[index].health = items[index].maxHealth;
                        items[index].returning = false;
                        setNpcState(0, items[index], 0, 5);
                        items[index].moveDir = -1;
                        items[index].isDead = false;
                    }
                    break;

                // Same return move as case 2, entered from state 11, which the movePhase branch
                // below sets.
                case 11:
                    items[index].moveDir = 2;
                    switch (items[index].kind) {

                        case 1:
                            setNpcState(0, items[index], 7, 999);
                            items[index].speedY = 2;
                            items[index].keyState = 8;
                            break;
                        case 2:
                            setNpcState(0, items[index], 5, 999);
                            items[index].speedX = 4;
                            items[index].keyState = 6;
                            break;
                        case 3:
                            setNpcState(0, items[index], 4, 999);
                            items[index].speedX = 4;
                            items[index].keyState = 4;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            applyAnimation(items[index]);
        } else if (!(items[index].npcState == 7 || items[index].npcState == 6 || items[index].npcState == 4 || items[index].npcState == 5)) {
            items[index].stateCounters[0]++;
        }


        if ((items[index].health <= 0 || (game.autoScroll && items[index].posX >= -items[index].width && items[index].posX <= 240)) && items[index].npcState != 9) {
            // Death here holds state 9 for 30 calls. Kind 1 is placed at baseY - riseHeight + 10;
            // for team 1 that is 17 pixels above base.
            setNpcState(0, items[index], 9, 30);
            items[index].health = 0;
            dropReward(game.drops, items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

            applyAnimation(items[index]);
            if (items[index].kind == 1) {
                items[index].moveTo(items[index].baseX, items[index].baseY - riseHeight + 10, game.cameras[0]);
            }
        } else if ((items[index].actorIndex == 7 || items[index].actorIndex == 6) && items[index].isCollidable && !items[index].isDead) {
            items[index].isDead = true;
            items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
        } else if (items[index].movePhase == 1 && items[index].health > 0) {
            setNpcState(0, items[index], 11, 1);
            applyAnimation(items[index]);
            // Kind 1 is placed 10 pixels below the top of its rise while in state 11.
            if (items[index].kind == 1) {
                items[index].moveTo(items[index].baseX, items[index].baseY - riseHeight + 10, game.cameras[0]);
            }
        } else if (items[index].npcState != 9 && items[index].parent != null && (items[index].parent.npcState == 13 || items[index].parent.isDead)) {
            if (items[index].kind == 1) {
                items[index].moveTo(items[index].baseX, items[index].baseY - riseHeight + 10 * ((items[index].team == 3) ? 0 : 1), game.cameras[0]);
            }
            setNpcState(0, items[index], 0, 5);
            items[index].setAnimation(0, 0);
            items[index].setRange(items[index].onGroundX - 10, 0, items[index].onGroundX + 10, 320);
        } else if (!(items[index].npcState == 9 || items[index].npcState == 1 || items[index].npcState == 11)) {
            if (items[index].parent == null) {
                switch (items[index].kind) {

                    case 1:
                        // Kind 1 ends its rise when its world y is riseHeight or more above baseY,
                        // since smaller y is higher.
                        if (items[index].onGroundY <= items[index].baseY - riseHeight && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;

                    case 2:
                        if (items[index].onGroundX <= items[index].baseX - moveRange && items[index].npcState != 9 && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;
                    case 3:
                        if (items[index].onGroundX >= items[index].baseX + moveRange && items[index].npcState != 9 && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (items[index].kind) {

                    case 1:
                        if (items[index].onGroundY <= items[index].baseY - riseHeight && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;

                    case 2:
                        // With a parent, kind 2 ends moveRange pixels to the left of the parent's
                        // world x instead of its own base.
                        if (items[index].onGroundX <= items[index].parent.onGroundX - moveRange && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;
                    case 3:
                        // Kind 3 ends when its right edge is moveRange past the parent's right
                        // edge. Example: a parent at x 200 with width 60 and an item of width 20
                        // give an end x of 290 with moveRange 50.
                        if (items[index].onGroundX >= items[index].parent.onGroundX + items[index].parent.width - items[index].width + moveRange && items[index].moveDir == 0) {
                            setNpcState(0, items[index], 1, 10);

                            items[index].moveDir = 1;

                            applyAnimation(items[index]);
                        }
                        break;
                    default:
                        break;
                }
            }


            // The return ends once the item is back at or past its base on its axis of travel. It
            // then idles for 5 calls and moveDir becomes -1, which keeps the outgoing checks off
            // until case 0 sets 0 again.
            if (items[index].npcState != 9 && (items[index].onGroundX >= items[index].baseX && items[index].kind == 2 || items[index].onGroundX <= items[index].baseX && items[index].kind == 3 || items[index].onGroundY >= items[index].baseY && items[index].kind == 1) && items[index].moveDir == 2) {
                setNpcState(0, items[index], 0, 5);
                items[index].moveDir = -1;

                applyAnimation(items[index]);
            }
        }

        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }

        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Enemy update whose pace depends on damage taken. At full health the difficulty bounds apply;
     * once hurt, fixed bounds are used that shorten as health drops, and walking speed is 1 or 2.
     * It follows updateEnemy's state flow, but waits 8 calls after states 2 and 10, has no state
     * 11 for movePhase 1, and applies the death animation before counting the kill.
     */
    public final void updateWalker(Item[] items, int index) {
        int randomTime = 15 - (game.difficulty * 3);
        int smallRandomTime = 5 - game.difficulty;
        // Example with maxHealth 1000: health 700 gives bounds 10 and 4, 300 gives 7 and 3, and 50
        // gives 5 and 2. Integer division rounds both thresholds down before comparing.
        if (items[index].health != items[index].maxHealth) {
            if (items[index].health >= items[index].maxHealth * 50 / 100) {
                randomTime = 10;
                smallRandomTime = 4;
            } else if (items[index].health >= items[index].maxHealth * 10 / 100) {
                randomTime = 7;
                smallRandomTime = 3;
            } else {
                randomTime = 5;
                smallRandomTime = 2;
            }
        }
        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {
            switch (items[index].npcState) {

                case 0:

                    if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                        if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            items[index].readyToFire = true;
                            setNpcState(0, items[index], 1, 15);
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else if (GraphicsUtil.randomIndexed(2, index) == 0) {
                        setNpcState(0, items[index], 4, 10);
                        items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                        items[index].keyState = 4;
                    } else {
                        setNpcState(0, items[index], 5, 10);
                        items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                        items[index].keyState = 6;
                    }
                    break;
                case 1:

                    if (items[index].readyToFire) {
                        setNpcState(0, items[index], 10, 15);
                        items[index].readyToFire = false;
                    } else {
                        setNpcState(0, items[index], 2, 5);
                    }
                    break;
                case 2:
                case 10:
                    setNpcState(0, items[index], 0, 8);
                    break;
                case 4:
                case 5:

                    if (items[index].posX < 120) {
                        if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                            if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                                items[index].readyToFire = true;
                                setNpcState(0, items[index], 1, 15);
                            } else {
                                setNpcState(0, items[index], 1, 10);
                            }
                        } else if (GraphicsUtil.randomIndexed(5, index) == 0) {
                            setNpcState(0, items[index], 4, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                            items[index].keyState = 4;
                        } else {
                            setNpcState(0, items[index], 5, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                            items[index].keyState = 6;
                        }
                    } else if (GraphicsUtil.randomIndexed(randomTime, index) == 0) {
                        if (GraphicsUtil.randomIndexed(smallRandomTime, index + 100) == 0) {
                            items[index].readyToFire = true;
                            setNpcState(0, items[index], 1, 15);
                        } else {
                            setNpcState(0, items[index], 1, 10);
                        }
                    } else {
                        // As in updateEnemy, this roll passes 0L instead of index, and only a
                        // result of 0 picks state 5.
                        final int direction = GraphicsUtil.randomIndexed(5, 0L);
                        if (direction == 0) {
                            setNpcState(0, items[index], 5, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                            items[index].keyState = 6;
                        } else {
                            setNpcState(0, items[index], 4, 10);
                            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
                            items[index].keyState = 4;
                        }
                    }
                    break;
                case 9:
                    // Same respawn rules as updateEnemy: team 1 relocates and revives only off
                    // screen, and team 3 revives at home once that is out of view.
                    if (items[index].team == 1) {
                        if (game.cameras[0].posX < game.cameras[0].levelWidth / 2) {
                            final int targetX = (game.cameras[0].posX > 240 ? game.cameras[0].posX + 240 + GraphicsUtil.randomIndexed((game.cameras[0].levelWidth >> 1) - 240, index) : GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index) + 240);
                            items[index].moveTo(GraphicsUtil.randomIndexed(targetX, index), items[index].baseY, game.cameras[0]);
                        } else {
                            final int offset = GraphicsUtil.randomIndexed(game.cameras[0].levelWidth >> 1, index);
                            final int margin = 50;
                            items[index].moveTo(GraphicsUtil.randomIndexed(game.cameras[0].posX - offset - margin, index), items[index].baseY, game.cameras[0]);
                        }

                        if (items[index].posX >= -100 && items[index].posX <= 240 + 36) {
                            break;
                        }

                        items[index].isDead = false;
                        items[index].readyToFire = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        setNpcState(0, items[index], 0, 5);
                    } else if (items[index].team == 3 && items[index].isDead && (items[index].baseX < game.cameras[0].posX - 50 || items[index].baseX > game.cameras[0].posX + 240 + 50)) {
                        items[index].isDead = false;
                        items[index].readyToFire = false;
                        items[index].returning = false;
                        items[index].damaged = false;
                        items[index].movePhase = 0;
                        items[index].health = items[index].maxHealth;
                        items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
                        setNpcState(0, items[index], 0, 5);
                    }
                    break;
                default:
                    break;
            }
            applyAnimation(items[index]);
        } else {
            items[index].stateCounters[0]++;
        }
        if ((items[index].health <= 0 || (game.autoScroll && items[index].posX >= -items[index].width && items[index].posX <= 240)) && items[index].npcState != 9) {
            setNpcState(0, items[index], 9, 20);
            items[index].health = 0;
            dropReward(game.drops, items[index]);
            applyAnimation(items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        } else if ((items[index].actorIndex == 7 || items[index].actorIndex == 6) && items[index].isCollidable && !items[index].isDead) {

            items[index].isDead = true;
        } else if (items[index].movePhase == 1 && items[index].health > 0) {
            if (items[index].readyToFire) {
                items[index].readyToFire = false;
            }
        }
        // Collision with actor 9 resets the item to idle and, when it is fully on screen, starts
        // the shake and launches one missile, as in updateEnemy.
        if (items[index].actorIndex == 9 && items[index].isCollidable) {
            setNpcState(0, items[index], 0, 5);
            applyAnimation(items[index]);

            if (items[index].posX >= 0 && items[index].posX <= 240 - items[index].width) {
                game.scrolling = true;

                spawnNear(game.missileItems, items[index], 0, 0);
            }
        }

        // Team 3 patrol limits, at walking speed 1 or 2.
        if ((items[index].team == 3) && (items[index].onGroundX <= items[index].leftLimit) && (items[index].npcState != 9)) {
            setNpcState(0, items[index], 5, 10);

            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
            items[index].keyState = 6;

            items[index].readyToFire = false;
            applyAnimation(items[index]);
        } else if ((items[index].team == 3) && (items[index].onGroundX >= items[index].rightLimit) && (items[index].npcState != 9)) {

            System.out.println(2);

            setNpcState(0, items[index], 4, 10);
            items[index].speedX = GraphicsUtil.randomIndexed(2, index) + 1;
            items[index].keyState = 4;
            items[index].readyToFire = false;
            applyAnimation(items[index]);
        }
        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }
        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Update for a falling item. It uses phaseCode rather than npcState for its respawn, and >=
     * for its timer, so a duration of d waits exactly d frames. speedX is steered toward
     * game.fallSpeed.
     */
    public final void updateFalling(Item[] items, int index) {
        // The timer drives only the respawn below; any other phaseCode leaves the counter at its
        // limit, so the switch runs on every call.
        if (items[index].stateCounters[0] >= items[index].stateCounters[10]) {
            switch (items[index].phaseCode) {
                case 9:
                    // Only an item that is dead but still active respawns. Its speed restarts at
                    // fallSpeed and it runs for 999 frames.
                    if (items[index].isDead && items[index].isActive) {
                        items[index].isDead = false;
                        items[index].isActive = true;
                        setNpcState(0, items[index], 4, 999);
                        items[index].keyState = 4;
                        items[index].speedX = game.fallSpeed;
                        items[index].health = items[index].maxHealth;
                    }
                    break;
                default:
                    break;
            }
            applyAnimation(items[index]);
        } else {
            items[index].stateCounters[0]++;
        }
        // Death holds state 9 for 20 calls, drops a reward and counts a kill and a bonus, as in
        // the other update methods.
        if ((items[index].health <= 0 || (game.autoScroll && items[index].posX >= -items[index].width && items[index].posX <= 240)) && items[index].npcState != 9) {
            setNpcState(0, items[index], 9, 20);
            items[index].health = 0;
            dropReward(game.drops, items[index]);
            applyAnimation(items[index]);
            game.kills++;

            if (game.bonusMode) {
                game.bonusCount++;
            }

        } else if ((items[index].actorIndex == 7 || items[index].actorIndex == 6) && items[index].isCollidable && !items[index].isDead) {

            items[index].isDead = true;
            items[index].isActive = false;

            items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
        }
        // Hits against effects[0] use a 2 px wide strip at that sprite's horizontal centre over
        // its full height. Example: width 20 gives x from posX + 9 to posX + 11.
        if (items[index].npcState != 9 && GraphicsUtil.rectsOverlap((game.effects[0].posX + (game.effects[0].width >> 1) - 1), game.effects[0].posY, 2, game.effects[0].height, items[index].posX, items[index].posY, items[index].width, items[index].height)) {
            // An item caught by effects[0] is removed the same way as on collision. effects[0]
            // switches to animation 1 with mode 2, and the item is held in state 9 for 10 calls.
            items[index].isDead = true;
            items[index].isActive = false;

            setNpcState(0, items[index], 9, 10);
            game.effects[0].setAnimation(1, 2);
            items[index].moveTo(items[index].baseX, items[index].baseY, game.cameras[0]);
        }

        // Damage during this player state sets speedX to 5 below fallSpeed.
        if (items[index].damaged && game.playerSprite.state == (game.playerSprite.phase - 2)) {
            items[index].speedX = game.fallSpeed - 5;
        }
        // Every fifth counter value, speedX moves toward fallSpeed by randomIndexed(3, index)
        // + 2. With the 999 limit set at respawn, the counter halts at 999 and 999 % 5 is 4, so
        // the nudging then stops.
        if (!items[index].isDead && items[index].stateCounters[0] % 5 == 0) {
            if (items[index].speedX <= game.fallSpeed) {
                items[index].speedX += GraphicsUtil.randomIndexed(3, index) + 2;
            } else {
                items[index].speedX -= GraphicsUtil.randomIndexed(3, index) + 2;
            }
        }
        // Always uses stepIdle; movePhase is not consulted for this kind of item.
        items[index].stepIdle();
        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }


    /**
     * Update for a destructible spawner. At zero health while idle it enters state 13 once, deals
     * 200 area damage to on-screen group 1 and 3 actors, and reports level slot 5 (kind 10) or 4
     * to updateLevelFlags. A later collision with actor 1 on team 0, or actor 4 on team 2, while
     * in state 13 marks it dead and moves it to state 14. Its timer is reset but never checked
     * here.
     */
    public final void updateSpawner(Item[] items, int index) {
        // The npcState == 0 guard makes the area damage and level report happen once; once in
        // state 13, the item cannot return to idle through this method.
        if (items[index].health <= 0 && items[index].npcState == 0) {
            setNpcState(0, items[index], 13, 15);
            applyAnimation(items[index]);
            applyAreaDamage(game.actors, 200);
            updateLevelFlags(items[index].kind == 10 ? 5 : 4);
        }

        if ((items[index].team == 0 && items[index].actorIndex == 1 || items[index].team == 2 && items[index].actorIndex == 4) && items[index].isCollidable && !items[index].isDead && items[index].npcState == 13) {

            items[index].isDead = true;
            setNpcState(0, items[index], 14, 15);
            applyAnimation(items[index]);
        }
        if (items[index].movePhase == 0) {
            items[index].stepIdle();
        } else {
            items[index].stepMove();
        }

        items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
    }

    /**
     * Enters a state and restarts one timer: stateCounters[counter] is zeroed and its limit is
     * stored at stateCounters[10 + counter]. A duration of -1 makes the update methods' > check
     * pass on the very next call, which updateShooter and updateCrossingPlane use to re-check a
     * state on every call.
     */
    public static void setNpcState(int counter, Item item, int npcState, int duration) {
        item.npcState = npcState;
        item.stateCounters[counter] = 0;
        item.stateCounters[10 + counter] = duration;
    }

    /**
     * Same timer reset without changing npcState; the dash uses it on counter 1, whose limit sits
     * at stateCounters[11].
     */
    private static void setCounter(int counter, Item item, int duration) {
        item.stateCounters[counter] = 0;
        item.stateCounters[10 + counter] = duration;
    }

    /**
     * Turns the current npcState into an animation through setAnimation and applies that state's
     * side effects. Stopping states zero keyState and both speeds, state 2 deals contact damage,
     * and state 8 starts a dash at speedX 12 with inAttack set. States 4 and 5 keep the speeds the
     * caller set and pick the faster animation at speedX 4 or more.
     */
    private void applyAnimation(Item item) {
        switch (item.npcState) {
            case 0:
            case 1:
                // Kind 1 idles with animation 9 unless its parent is in state 14; a kind 1 with no
                // parent always uses 9. Every other kind uses animation 0.
                if (item.kind == 1 && (item.parent != null && item.parent.npcState != 14 || item.parent == null)) {
                    item.setAnimation(9, 0);
                } else {
                    item.setAnimation(0, 0);
                }
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                return;
            // State 2 is the contact hit. It applies only outside training, while the item is
            // on screen, and when levelOffset is not 2.
            case 2:
                item.setAnimation(1, 0);
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                if (!game.training && item.posX > -item.width && item.posX < 240 && game.levelOffset != 2) {
                    // While inventory[20] is positive the damage is skipped, but hitThisFrame is
                    // still set.
                    if (game.inventory[20] <= 0) {
                        game.playerHealth -= item.contactDamage;
                        if (game.playerHealth < 0) {
                            game.playerHealth = 0;
                        }
                    }
                    game.hitThisFrame = true;
                    return;
                }
                break;
            case 4:
                // Example: a turret returning at speedX 4 gets animation 4, while one extending at
                // speedX 2 gets animation 2.
                if (item.speedX >= 4) {
                    item.setAnimation(4, 0);
                    return;
                }
                item.setAnimation(2, 0);
                return;
            case 5:
                if (item.speedX >= 4) {
                    item.setAnimation(5, 0);
                    return;
                }
                item.setAnimation(3, 0);
                return;
            case 6:
                item.setAnimation(9, 0);
                return;
            case 7:
                item.setAnimation(9, 0);
                return;
            case 8:
                // Sets inAttack, which counter 1 in updateBoss and updateFlyer later clears.
                // keyState 4 or 6 picks animation 9 or 10, and any other keyState leaves the
                // current animation in place.
                item.inAttack = true;
                item.speedX = 12;
                if (item.keyState == 4) {
                    item.setAnimation(9, 0);
                    return;
                }
                if (item.keyState == 6) {
                    item.setAnimation(10, 0);
                    return;
                }
                break;
            case 9:
                // Death animation 6 is used for kind 6, or when the item was not returning, the
                // player's weaponType is not 1 and autoScroll is off; every other death uses
                // animation 7.
                if (!item.returning && game.playerSprite.weaponType != 1 && !game.autoScroll || item.kind == 6) {
                    item.setAnimation(6, 2);
                    item.keyState = 0;
                    item.speedX = 0;
                    item.speedY = 0;
                    return;
                }
                item.setAnimation(7, 2);
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                return;
            case 10:
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                // Kind 7 shows animation 12 for a charged shot and clears chargeFlag so the next
                // shot starts uncharged; otherwise it shows 11. Other kinds show 9.
                if (item.kind == 7) {
                    if (item.chargeFlag) {
                        item.setAnimation(12, 2);
                        item.chargeFlag = false;
                        return;
                    }
                    item.setAnimation(11, 2);
                    return;
                }
                item.setAnimation(9, 2);
                return;
            case 11:
                item.setAnimation(8, 2);
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                return;
            // Spawner states 13 and 14 animate by team: team 0 uses animations 1 and 2, team 2
            // uses 4 and 5. Other teams keep their current animation.
            case 13:
                if (item.team == 0) {
                    item.setAnimation(1, 2);
                    return;
                }
                if (item.team == 2) {
                    item.setAnimation(4, 2);
                    return;
                }
                break;
            case 14:
                if (item.team == 0) {
                    item.setAnimation(2, 2);
                    return;
                }
                if (item.team == 2) {
                    item.setAnimation(5, 2);
                    return;
                }
                break;
            case 15:
                // Firing pose for updateFlyer's state 15; the item stops moving while isFiring is
                // being resolved.
                item.setAnimation(13, 0);
                item.keyState = 0;
                item.speedX = 0;
                item.speedY = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Writes group and slot into the first row whose group is -1; if no row is free, the hit is
     * dropped. Rows fill in order, which applyHits relies on to stop at the first -1 and to treat
     * earlier rows as shielding later ones.
     */
    public static void addHit(int[][] hits, int group, int slot) {
        for (int i = 0; i < hits.length; i++) {
            if (hits[i][0] == -1) {
                hits[i][0] = group;
                hits[i][1] = slot;
                return;
            }
        }
    }

    /**
     * Tests one target against the player's aim and records a match with addHit. Groups -3 and -2
     * are camera collisionRects[0] and [1], stored in world coordinates and shifted by the camera;
     * groups 0 to 3 are actors already in screen coordinates. Weapon 0 uses a fixed 10x10 box and
     * covers only groups -3, -2, 0 and 2. Weapon 1 widens the box by sprayRadius and hands
     * overlapRect a rectangle that applyHits later reads as the overlap.
     */
    public final void checkHit(Item[][] items, int[][] hits, int group, int slot) {
        switch (game.playerSprite.weaponType) {
            case 0:
                switch (group) {
                    case -3:
                        // The aim box is 10x10, centred on the point posX + width, posY + height
                        // of the player sprite.
                        if (GraphicsUtil.rectsOverlap(game.playerSprite.posX - 5 + game.playerSprite.width, game.playerSprite.posY - 5 + game.playerSprite.height, 10, 10,
                                game.cameras[0].collisionRects[0][slot][0] - game.cameras[0].posX,
                                game.cameras[0].collisionRects[0][slot][1] - game.cameras[0].posY, game.cameras[0].collisionRects[0][slot][2],
                                game.cameras[0].collisionRects[0][slot][3])) {
                            addHit(hits, group, slot);
                        }
                        break;
                    case -2:
                        if (GraphicsUtil.rectsOverlap(game.playerSprite.posX - 5 + game.playerSprite.width, game.playerSprite.posY - 5 + game.playerSprite.height, 10, 10,
                                game.cameras[0].collisionRects[1][slot][0] - game.cameras[0].posX,
                                game.cameras[0].collisionRects[1][slot][1] - game.cameras[0].posY, game.cameras[0].collisionRects[1][slot][2],
                                game.cameras[0].collisionRects[1][slot][3])) {
                            addHit(hits, group, slot);
                        }
                        break;
                    case 0:
                    case 2:
                        if (GraphicsUtil.rectsOverlap(game.playerSprite.posX - 5 + game.playerSprite.width, game.playerSprite.posY - 5 + game.playerSprite.height, 10, 10,
                                items[group][slot].posX, items[group][slot].posY, items[group][slot].width, items[group][slot].height)) {
                            addHit(hits, group, slot);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                // spray weapon: the hit box grows with the spray radius
                switch (group) {
                    case -3:
                        // Example: sprayRadius 15 gives a 40x40 box whose corner is 20 pixels up
                        // and left of the aim point. The overlap lands in
                        // obstacleHitRects[0][slot].
                        if (GraphicsUtil.overlapRect(game.playerSprite.posX - 5 + game.playerSprite.width - game.sprayRadius, game.playerSprite.posY - 5 + game.playerSprite.height - game.sprayRadius,
                                10 + 2 * game.sprayRadius, 10 + 2 * game.sprayRadius,
                                game.cameras[0].collisionRects[0][slot][0] - game.cameras[0].posX,
                                game.cameras[0].collisionRects[0][slot][1] - game.cameras[0].posY, game.cameras[0].collisionRects[0][slot][2],
                                game.cameras[0].collisionRects[0][slot][3], game.obstacleHitRects[0][slot])) {
                            addHit(hits, group, slot);
                        }
                        break;
                    case -2:
                        if (GraphicsUtil.overlapRect(game.playerSprite.posX - 5 + game.playerSprite.width - game.sprayRadius, game.playerSprite.posY - 5 + game.playerSprite.height - game.sprayRadius,
                                10 + 2 * game.sprayRadius, 10 + 2 * game.sprayRadius,
                                game.cameras[0].collisionRects[1][slot][0] - game.cameras[0].posX,
                                game.cameras[0].collisionRects[1][slot][1] - game.cameras[0].posY, game.cameras[0].collisionRects[1][slot][2],
                                game.cameras[0].collisionRects[1][slot][3], game.obstacleHitRects[1][slot])) {
                            addHit(hits, group, slot);
                            return;
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (GraphicsUtil.overlapRect(game.playerSprite.posX - 5 + game.playerSprite.width - game.sprayRadius, game.playerSprite.posY - 5 + game.playerSprite.height - game.sprayRadius,
                                10 + 2 * game.sprayRadius, 10 + 2 * game.sprayRadius,
                                items[group][slot].posX, items[group][slot].posY, items[group][slot].width, items[group][slot].height, items[group][slot].hitRect)) {
                            // Only spray hits on actors set wasHit; obstacle hits and weapon 0
                            // hits do not.
                            addHit(hits, group, slot);
                            items[group][slot].wasHit = true;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the hit table from checkHit using playerSprite.damage. It then clears hitRect and
     * hitArea for each hit actor, clears obstacleHitRects if any obstacle was hit, and resets
     * every row to -1. Rows are read in the order they were added and reading stops at the first
     * -1.
     */
    public final void applyHits(int[][] hits) {
        // With weapon 0 the loop stops at the first group 0 or 2 hit and at any obstacle hit, so a
        // shot ends at the first solid target while group 1 and 3 hits before it all take damage.
        if (game.playerSprite.weaponType == 0) {
            for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {
                if (hits[i][0] == 0) {
                    Item target = game.actors[hits[i][0]][hits[i][1]];
                    target.health -= game.playerSprite.damage;
                    target.health = target.health > 0 ? target.health : 0;
                    target.damaged = true;
                    break;
                }
                if (hits[i][0] == -2) {
                    break;
                }
                if (hits[i][0] == 1) {
                    Item target = game.actors[hits[i][0]][hits[i][1]];
                    target.health -= game.playerSprite.damage;
                    target.health = target.health > 0 ? target.health : 0;
                    target.damaged = true;
                } else {
                    if (hits[i][0] == 2) {
                        Item target = game.actors[hits[i][0]][hits[i][1]];
                        target.health -= game.playerSprite.damage;
                        target.damaged = true;
                        break;
                    }
                    if (hits[i][0] == -3) {
                        break;
                    }
                    if (hits[i][0] == 3) {
                        Item target = game.actors[hits[i][0]][hits[i][1]];
                        // A kind 7 target with isFiring set takes double damage. Example: damage
                        // 300 removes 600.
                        target.health -= game.playerSprite.damage * (target.kind == 7 && target.isFiring ? 2 : 1);
                        target.health = target.health > 0 ? target.health : 0;
                        target.damaged = true;
                    }
                }
            }
        } else if (game.playerSprite.weaponType == 1) {
            // Spray damage. Groups 0 and 2 take full damage. Groups 1 and 3 take damage scaled by
            // how much of their overlap with the spray box is not already covered by earlier hits,
            // and every hit in the table is processed.
            for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {
                if (hits[i][0] == 0) {
                    Item target = game.actors[hits[i][0]][hits[i][1]];
                    target.health -= game.playerSprite.damage;
                    target.health = target.health > 0 ? target.health : 0;
                    target.damaged = true;
                } else if (hits[i][0] != -2) {
                    if (hits[i][0] == 1) {
                        Item target = game.actors[hits[i][0]][hits[i][1]];
                        int[] overlap = new int[4];
                        // the exposed area shrinks by what earlier hits cover
                        target.hitArea = target.hitRect[2] * target.hitRect[3];
                        // Only hits recorded before this one shield it, and other group 1 hits
                        // never do. Each obstacle or group 0 and 2 overlap is subtracted
                        // separately, so the remaining area can reach zero or less, which the > 0
                        // test below handles.
                        for (int j = i - 1; j >= 0; j--) {
                            if (hits[j][0] != 1) {
                                switch (hits[j][0]) {
                                    case -3:
                                    case -2:
                                        if (GraphicsUtil.overlapRect(target.hitRect[0], target.hitRect[1], target.hitRect[2], target.hitRect[3],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][0],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][1],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][2],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][3], overlap)) {
                                            target.hitArea -= overlap[2] * overlap[3];
                                        }
                                        break;
                                    case 0:
                                    case 2:
                                        if (GraphicsUtil.overlapRect(target.hitRect[0], target.hitRect[1], target.hitRect[2], target.hitRect[3],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[0],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[1],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[2],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[3], overlap)) {
                                            target.hitArea -= overlap[2] * overlap[3];
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (target.hitArea > 0) {
                            // Damage is playerSprite.damage times the uncovered share of the spray
                            // box, doubled while isFiring. Example: damage 1000, sprayRadius 15 (a
                            // 40x40 box of 1600) and hitArea 800 give 1000 * 800 / 1600 = 500, or
                            // 1000 while firing.
                            target.health -= game.playerSprite.damage * target.hitArea
                                    / ((10 + 2 * game.sprayRadius) * (10 + 2 * game.sprayRadius)) * (target.isFiring ? 2 : 1);
                            target.health = target.health > 0 ? target.health : 0;
                            target.damaged = true;
                            // A kind 7 target not in states 1, 2, 8 or 10 that takes 400 or more
                            // from one hit, counted before doubling, gets isFiring, which
                            // updateFlyer turns into state 15.
                            if (target.npcState != 1 && target.npcState != 8 && target.npcState != 2 && target.npcState != 10
                                    && target.kind == 7 && game.playerSprite.damage * target.hitArea
                                    / ((10 + 2 * game.sprayRadius) * (10 + 2 * game.sprayRadius)) >= 400) {
                                System.out.println("\u55b7\u5b50\u4f24\u5bb3\uff1a"
                                        + (game.playerSprite.damage * target.hitArea
                                        / ((10 + 2 * game.sprayRadius) * (10 + 2 * game.sprayRadius))
                                        * (target.isFiring ? 2 : 1)));
                                target.health = target.health > 0 ? target.health : 0;
                                target.isFiring = true;
                            }
                        }
                    } else if (hits[i][0] == 2) {
                        Item target = game.actors[hits[i][0]][hits[i][1]];
                        target.health -= game.playerSprite.damage;
                        target.health = target.health > 0 ? target.health : 0;
                        target.damaged = true;
                    } else if (hits[i][0] != -3 && hits[i][0] == 3) {
                        Item target = game.actors[hits[i][0]][hits[i][1]];
                        int[] overlap = new int[4];
                        target.hitArea = target.hitRect[2] * target.hitRect[3];
                        for (int j = i - 1; j >= 0; j--) {
                            if (hits[j][0] != 1 && hits[j][0] != 3) {
                                switch (hits[j][0]) {
                                    case -3:
                                    case -2:
                                        if (GraphicsUtil.overlapRect(target.hitRect[0], target.hitRect[1], target.hitRect[2], target.hitRect[3],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][0],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][1],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][2],
                                                game.obstacleHitRects[hits[j][0] == -3 ? 0 : 1][hits[j][1]][3], overlap)) {
                                            target.hitArea -= overlap[2] * overlap[3];
                                        }
                                        break;
                                    case 0:
                                    case 2:
                                        if (GraphicsUtil.overlapRect(target.hitRect[0], target.hitRect[1], target.hitRect[2], target.hitRect[3],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[0],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[1],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[2],
                                                game.actors[hits[j][0]][hits[j][1]].hitRect[3], overlap)) {
                                            target.hitArea -= overlap[2] * overlap[3];
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (game.playerSprite.damage * target.hitArea / ((10 + 2 * game.sprayRadius) * (10 + 2 * game.sprayRadius)) > 0) {
                            target.health -= game.playerSprite.damage * target.hitArea
                                    / ((10 + 2 * game.sprayRadius) * (10 + 2 * game.sprayRadius));
                            target.health = target.health > 0 ? target.health : 0;
                            target.damaged = true;
                        }
                    }
                }
            }
        }
        // Cleanup covers every row, including rows past the first -1, which match no case.
        for (int i = 0; i < hits.length; i++) {
            switch (hits[i][0]) {
                case -3:
                case -2:
                    GraphicsUtil.fillInts3D(game.obstacleHitRects, 0);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    GraphicsUtil.fillInts(game.actors[hits[i][0]][hits[i][1]].hitRect, 0);
                    game.actors[hits[i][0]][hits[i][1]].hitArea = 0;
                    break;
                default:
                    break;
            }
        }
        // Resets every row to -1 so that the next addHit starts from the first row.
        GraphicsUtil.fillInts2D(hits, -1);
    }

    /**
     * Appends each of the first count points that isPointInRect accepts for shape to the buffer of
     * group, advancing cursors[group] and wrapping it to 0 at the buffer length so the oldest
     * point is overwritten. Example: with a buffer of 8 and cursor 7, the point goes to slot 7 and
     * the cursor becomes 0.
     */
    public static void recordPoints(int[] cursors, int[][][] buffers, short[] shape, int group, int[][] points, int count) {
        for (int i = 0; i < count; i++) {
            if (GraphicsUtil.isPointInRect(points[i][0], points[i][1], shape, 1, 1)) {
                buffers[group][cursors[group]][0] = points[i][0];
                buffers[group][cursors[group]][1] = points[i][1];
                cursors[group] = (cursors[group] + 1) % buffers[group].length;
            }
        }
    }

    /**
     * Builds count rows of six ints in the order addBullet copies them: x, y, x step, y step, a
     * countdown and the delay argument. The countdown becomes bullets field 5, which updateBullets
     * waits on before moving. Pattern 0 fires in a straight line; patterns 1 to 3 take their steps
     * from spreadPattern, arcPattern and fanPattern, mirrored by which copy of the table n falls
     * in. Any other pattern returns rows with only zeros.
     */
    public final int[][] buildShots(int x, int y, int pattern, int count, int direction, int delay) {
        int[][] shots = new int[count][6];
        switch (pattern) {
            case 0:
                {
                    // Direction 0 moves left at bulletSpeed; any other direction moves right at 8.
                    // Storing n as the countdown releases the shots one step apart, so they leave
                    // in a line.
                    int speed = direction == 0 ? game.bulletSpeed : 8;
                    for (int n = 0; n < count; n++) {
                        shots[n][0] = x;
                        shots[n][1] = y;
                        shots[n][2] = (direction == 0 ? -1 : 1) * speed;
                        shots[n][3] = 0;
                        shots[n][4] = n;
                        shots[n][5] = delay;
                        System.out.println(n);
                        System.out.println(shots[n][0]);
                        System.out.println(shots[n][1]);
                        System.out.println(shots[n][2]);
                        System.out.println(shots[n][3]);
                        System.out.println("___________________");
                    }
                    break;
                }
            case 1:
                for (int n = 0; n < count; n++) {
                    shots[n][0] = x;
                    shots[n][1] = y;
                    shots[n][4] = 0;
                    shots[n][5] = delay;
                    // (n + 1) / length picks the mirrored copy. With a table of 4 rows, n 0 to 2
                    // use the table as it is, n 3 to 6 negate x, n 7 to 10 negate both, and n 11
                    // to 18 negate y.
                    if ((n + 1) / game.spreadPattern.length == 0) {
                        shots[n][2] = game.spreadPattern[n][0];
                        shots[n][3] = game.spreadPattern[n][1];
                    } else if ((n + 1) / game.spreadPattern.length == 1) {
                        shots[n][2] = -game.spreadPattern[n % game.spreadPattern.length][0];
                        shots[n][3] = game.spreadPattern[n % game.spreadPattern.length][1];
                    } else if ((n + 1) / game.spreadPattern.length == 2) {
                        shots[n][2] = -game.spreadPattern[n % game.spreadPattern.length][0];
                        shots[n][3] = -game.spreadPattern[n % game.spreadPattern.length][1];
                    } else if ((n + 1) / game.spreadPattern.length == 3) {
                        shots[n][2] = game.spreadPattern[n % game.spreadPattern.length][0];
                        shots[n][3] = -game.spreadPattern[n % game.spreadPattern.length][1];
                    } else if ((n + 1) / game.spreadPattern.length == 4) {
                        shots[n][2] = game.spreadPattern[n % game.spreadPattern.length][0];
                        shots[n][3] = -game.spreadPattern[n % game.spreadPattern.length][1];
                    }
                }
                break;
            case 2:
                for (int n = 0; n < count; n++) {
                    shots[n][0] = x;
                    shots[n][1] = y;
                    shots[n][4] = 0;
                    shots[n][5] = delay;
                    // Same split for arcPattern, but only y is negated: the first copy is used as
                    // it is, and the second and third are flipped vertically.
                    if ((n + 1) / game.arcPattern.length == 0) {
                        shots[n][2] = game.arcPattern[n % game.arcPattern.length][0];
                        shots[n][3] = game.arcPattern[n % game.arcPattern.length][1];
                    } else if ((n + 1) / game.arcPattern.length == 1) {
                        shots[n][2] = game.arcPattern[n % game.arcPattern.length][0];
                        shots[n][3] = -game.arcPattern[n % game.arcPattern.length][1];
                    } else if ((n + 1) / game.arcPattern.length == 2) {
                        shots[n][2] = game.arcPattern[n % game.arcPattern.length][0];
                        shots[n][3] = -game.arcPattern[n % game.arcPattern.length][1];
                    }
                }
                break;
            case 3:
                for (int n = 0; n < count; n++) {
                    shots[n][0] = x;
                    shots[n][1] = y;
                    shots[n][4] = 0;
                    shots[n][5] = delay;
                    // Same split for fanPattern as for arcPattern, with y negated from the second
                    // copy on.
                    if ((n + 1) / game.fanPattern.length == 0) {
                        shots[n][2] = game.fanPattern[n % game.fanPattern.length][0];
                        shots[n][3] = game.fanPattern[n % game.fanPattern.length][1];
                    } else if ((n + 1) / game.fanPattern.length == 1) {
                        shots[n][2] = game.fanPattern[n % game.fanPattern.length][0];
                        shots[n][3] = -game.fanPattern[n % game.fanPattern.length][1];
                    } else if ((n + 1) / game.fanPattern.length == 2) {
                        shots[n][2] = game.fanPattern[n % game.fanPattern.length][0];
                        shots[n][3] = -game.fanPattern[n % game.fanPattern.length][1];
                    }
                }
                break;
            default:
                break;
        }
        return shots;
    }

    /**
     * Copies each shot into the first free slot of the group (field 0 negative), marks it active
     * with 0 and decrements shotsLeft. A shot with no free slot in range is dropped without using
     * up a shot.
     */
    public final void addBullet(int[][][] bullets, int group, int[][] shots) {
        for (int n = 0; n < shots.length; n++) {
            int slot = 0;
            // Group 0 uses the whole array when inventory[26] is positive, otherwise 3 + 2 *
            // inventory[24] slots (inventory[24] = 1 gives 5). Other groups always use the whole array.
            while (slot < (group == 0 ? game.inventory[26] > 0 ? bullets[group].length : 3 + game.inventory[24] * 2 : bullets[group].length)) {
                if (bullets[group][slot][0] > -1) {
                    slot++;
                    continue;
                }
                bullets[group][slot][1] = shots[n][0];
                bullets[group][slot][2] = shots[n][1];
                bullets[group][slot][3] = shots[n][2];
                bullets[group][slot][4] = shots[n][3];
                bullets[group][slot][5] = shots[n][4];
                bullets[group][slot][6] = shots[n][5];
                // Field 0 is set last, after the whole row has been written.
                bullets[group][slot][0] = 0;
                game.shotsLeft--;
                break;
            }
        }
    }

    /**
     * Steps active bullets, whose field 0 is at least 0. While the countdown in field 5 is
     * positive, a bullet only counts down; after that it moves by its step each call and is freed
     * once outside x 0 to 240 or y 0 to 320.
     */
    public final void updateBullets(int[][][] bullets) {
        for (int group = 0; group < bullets.length; group++) {
            for (int slot = 0; slot < bullets[group].length; slot++) {
                if (bullets[group][slot][0] >= 0) {
                    if (bullets[group][slot][5] > 0) {
                        bullets[group][slot][5]--;
                    } else {
                        bullets[group][slot][1] += bullets[group][slot][3];
                        bullets[group][slot][2] += bullets[group][slot][4];
                        if (bullets[group][slot][1] < 0 || bullets[group][slot][1] > 240 || bullets[group][slot][2] < 0 || bullets[group][slot][2] > 320) {
                            bullets[group][slot][0] = -1;
                        }
                        // Group 1 bullets hit actors[0][0] with a 5x5 box. Damage comes from
                        // actors[0][1].contactDamage, and animation 2 on actors[0][0] marks the
                        // fatal hit.
                        if (group == 1 && GraphicsUtil.rectsOverlap(bullets[group][slot][1], bullets[group][slot][2], 5, 5, game.actors[0][0].posX, game.actors[0][0].posY,
                                game.actors[0][0].width, game.actors[0][0].height)) {
                            bullets[group][slot][0] = -1;
                            game.playerHealth -= game.actors[0][1].contactDamage;
                            game.effects[3].showAt(game.bullets[group][slot][1], game.bullets[group][slot][2]);
                            game.thirdEffectPlaying = true;
                            // Health is floored at 0, and the fatal hit shows animation 2 on
                            // actors[0][0]; a hit the player survives shows animation 1.
                            if (game.playerHealth <= 0) {
                                game.playerHealth = 0;
                                game.actors[0][0].setAnimation(2, 0);
                            } else {
                                game.actors[0][0].setAnimation(1, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a floating value in the first free row (field 0 at -1 or less), at the source's
     * screen position 20 pixels higher. Its y changes by -4 per step for 8 steps. When every row
     * is busy, the value is dropped.
     */
    private static void addEntry(int[][] entries, int value, Item source) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] <= -1) {
                entries[i][1] = source.posX;
                entries[i][2] = source.posY - 20;
                entries[i][3] = 0;
                entries[i][4] = -4;
                entries[i][5] = 8;
                entries[i][6] = value;
                entries[i][0] = 0;
                return;
            }
        }
    }

    /**
     * Same as addEntry, but at an explicit position.
     */
    public static void addEntryAt(int[][] entries, int value, int x, int y) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] <= -1) {
                entries[i][1] = x;
                entries[i][2] = y;
                entries[i][3] = 0;
                entries[i][4] = -4;
                entries[i][5] = 8;
                entries[i][6] = value;
                entries[i][0] = 0;
                return;
            }
        }
    }

    /**
     * Moves each active row by its step while its step count is positive; a row whose count has
     * reached 0 is freed on the next call. Example: count 8 moves the row 8 times, changing y by
     * -32, and frees it on the 9th call.
     */
    public static void updateEntries(int[][] entries) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] >= 0) {
                if (entries[i][5] > 0) {
                    entries[i][5]--;
                    entries[i][1] += entries[i][3];
                    entries[i][2] += entries[i][4];
                } else {
                    entries[i][0] = -1;
                }
            }
        }
    }


    /**
     * Update for a shooter that enters from the left, fires one pattern, then flies off to the
     * right or toward actors[0][0].
     */
    public final void updateShooter(Item[] items, int index) {
        // States set with a duration of -1 pass this check on the next call, so states 12, 5 and 9
        // are re-checked every call. State 2 and the state 9 entered on leaving use a random wait.
        if (items[index].stateCounters[0] > items[index].stateCounters[10]) {
            int targetX = 0;
            int targetY = 0;
            switch (items[index].npcState) {
                case 2:
                    // The pattern from 0 to 3 selects both the buildShots pattern and, through
                    // spawnTypes, the number of shots. The shots start at the shooter's right edge
                    // at half height and move right, because direction is 1; index becomes the
                    // delay argument.
                    final int pattern = GraphicsUtil.randomIndexed(4, index);
                    addBullet(game.bullets, 1, buildShots(items[index].posX + items[index].width, items[index].posY + (items[index].height >> 1), pattern, (game.spawnTypes[pattern]), 1, index));

                    // One roll in five aims at actors[0][0] at speed 10 to 14. Otherwise it
                    // leaves toward x 290 at speed 5 to 9.
                    if (GraphicsUtil.randomIndexed(5, index) == 0) {
                        targetX = game.actors[0][0].posX;
                        targetY = game.actors[0][0].posY;

                        items[index].speedX = 10 + GraphicsUtil.randomIndexed(5, index);
                    } else {
                        targetX = 250 + 40;
                        targetY = GraphicsUtil.randomPositiveInt(400 + 120) - 100;
                        items[index].speedX = 5 + GraphicsUtil.randomIndexed(5, index);
                    }
                    // speedY is the slope toward the target scaled by speedX, with 0 when the
                    // target is straight above or below to avoid dividing by zero. Example: speedX
                    // 8 from 100, 50 toward 290, 240 gives 8 * 190 / 190 = 8.
                    items[index].speedY = targetX == items[index].posX ? 0 : (items[index].speedX * (targetY - items[index].posY)) / (targetX - items[index].posX);
                    setNpcState(0, items[index], 12, -1);
                    break;
                case 12:
                    if (items[index].posX >= 250 + 40) {
                        items[index].isDead = true;
                        setNpcState(0, items[index], 9, GraphicsUtil.randomIndexed(10, index));
                    }
                    break;
                case 5:
                    // State 5 stops to fire when the shooter overlaps a strip 20 wide and 260 tall
                    // starting at y 30, whose left edge is 50 + randomIndexed(20, index).
                    if (GraphicsUtil.rectsOverlap(items[index].posX, items[index].posY, items[index].width, items[index].height, 50 + GraphicsUtil.randomIndexed(20, index), 30, 20, 260)) {
                        items[index].setDirection(0);
                        setNpcState(0, items[index], 2, GraphicsUtil.randomIndexed(10, index));
                    }
                    if (items[index].posX >= 250 + 40) {
                        items[index].isDead = true;
                        setNpcState(0, items[index], 9, GraphicsUtil.randomIndexed(10, index));
                    }
                    break;
                case 9:
                    // Respawn at x -80 with a random y, aimed at actors[0][0]. A dead shooter
                    // that is still falling is only marked dead once y reaches 380.
                    if (items[index].isDead) {
                        // speedY is the slope toward actors[0][0] from the new position, so the
                        // shooter re-enters heading for it, and its health is restored for the
                        // next pass.
                        items[index].updatePosition(-80, GraphicsUtil.randomPositiveInt(400 + 120) - 100);
                        items[index].speedX = 5 + GraphicsUtil.randomIndexed(5, index);
                        items[index].speedY = (items[index].speedX * (game.actors[0][0].posY - items[index].posY)) / (game.actors[0][0].posX - items[index].posX);
                        items[index].isDead = false;

                        items[index].setAnimation(3, 0);
                        setNpcState(0, items[index], 5, -1);
                        items[index].health = items[index].maxHealth;
                    } else if (items[index].posY >= 240 + 140) {
                        items[index].isDead = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            items[index].stateCounters[0]++;
        }


        // Collision with actor 4 only changes the animation; health and state are untouched.
        if (items[index].actorIndex == 4 && items[index].isCollidable) {
            items[index].setAnimation(3, 0);
        }
        // Player group 0 bullets damage the shooter by actors[0][0].contactDamage and leave a
        // pickup where they hit.
        for (int slot = 0; slot < game.bullets[0].length; slot++) {
            if (items[index].npcState != 9 && game.bullets[0][slot][0] >= 0 && GraphicsUtil.rectsOverlap((game.bullets[0][slot][1]), (game.bullets[0][slot][2]), 5, 5, items[index].posX, items[index].posY, items[index].width, items[index].height)) {
                game.bullets[0][slot][0] = -1;
                // Each overlapping player bullet is freed and counts on its own, so several
                // bullets in one call stack their damage.
                items[index].health -= game.actors[0][0].contactDamage;
                items[index].setAnimation(4, 0);
                game.effects[2].showAt((game.bullets[0][slot][1]), (game.bullets[0][slot][2]));
                game.secondEffectPlaying = true;
            }
        }
        // While alive and overlapping actors[0][0], the shooter costs the player its energy and
        // loses 500 health on every call the overlap lasts.
        if (items[index].health > 0 && GraphicsUtil.rectsOverlap(game.actors[0][0].posX, game.actors[0][0].posY, game.actors[0][0].width, game.actors[0][0].height, items[index].posX, items[index].posY, items[index].width, items[index].height)) {
            game.playerHealth -= items[index].energy;

            items[index].health -= 500;
            items[index].setAnimation(5, 0);
        }

        // A destroyed shooter falls straight down at 8 in state 9 with duration -1. Case 9 marks
        // it dead once y reaches 380, and the call after that respawns it.
        if (items[index].npcState != 9 && items[index].health <= 0) {
            setNpcState(0, items[index], 9, -1);
            items[index].speedX = 0;
            items[index].speedY = 8;

            items[index].setAnimation(5, 0);
            game.kills++;
        }
    }


    /**
     * Update for a plane that crosses the screen in a straight line at a random height, entering
     * either from x -80 toward 290 or from 320 toward -50. When shot down it falls until y 380 and
     * then re-enters. It uses >= on its timer and sets positions and speeds, but neither steps the
     * item nor calls applyAnimation.
     */
    public final void updateCrossingPlane(Item[] items, int index) {
        if (items[index].stateCounters[0] >= items[index].stateCounters[10]) {
            switch (items[index].npcState) {
                case 12:
                    // The pass ends past x 290 when heading with keyState 6, past -50 with
                    // keyState 4, below y 640 or above -320. The plane is then marked dead and
                    // re-enters after 2 to 11 calls.
                    if (items[index].posX >= 250 + 40 && items[index].keyState == 6 || items[index].posX <= -50 && items[index].keyState == 4 || items[index].posY > 240 + 400 || items[index].posY < -320) {
                        items[index].isDead = true;
                        setNpcState(0, items[index], 9, GraphicsUtil.randomIndexed(10, index) + 2);
                    }
                    break;
                case 9:
                    if (items[index].isDead) {
                        int targetX = 0;
                        int targetY = 0;
                        if (GraphicsUtil.randomIndexed(2, index) == 1) {
                            // The entry height is relative to the camera. Example: camera posY 100
                            // gives y -50 + randomIndexed(270, index); the target height uses
                            // index + 10, so the path is usually sloped.
                            items[index].updatePosition(-80, -game.cameras[0].posY + 50 + GraphicsUtil.randomIndexed(240 + 30, index));
                            items[index].keyState = 6;

                            targetX = 250 + 40;
                            targetY = -game.cameras[0].posY + 50 + GraphicsUtil.randomIndexed(240 + 30, index + 10);

                            items[index].setAnimation(3, 0);
                            items[index].speedX = 5 + GraphicsUtil.randomIndexed(5, index);
                        } else {
                            items[index].updatePosition(240 + 80, -game.cameras[0].posY + 50 + GraphicsUtil.randomIndexed(240 + 30, index));
                            items[index].keyState = 4;

                            targetX = -50;
                            targetY = -game.cameras[0].posY + 50 + GraphicsUtil.randomIndexed(240 + 30, index + 10);

                            items[index].setAnimation(6, 0);
                            items[index].speedX = -5 - GraphicsUtil.randomIndexed(5, index);
                        }
                        // speedY is the slope scaled by speedX. Example: entering at -80, 100
                        // heading for 290, 174 with speedX 7 gives 7 * 74 / 370 = 1 after integer
                        // division.
                        items[index].speedY = (items[index].speedX * (targetY - items[index].posY)) / (targetX - items[index].posX);
                        items[index].isDead = false;
                        setNpcState(0, items[index], 12, -1);
                        items[index].health = items[index].maxHealth;
                    } else if (items[index].posY >= 240 + 140) {

                        items[index].isDead = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            items[index].stateCounters[0]++;
        }

        // A destroyed plane falls straight down at 8 with keyState 8. It shows animation 5 if it
        // was moving right and 8 if it was moving left, and a kill is counted once because of the
        // state 9 guard.
        if (items[index].npcState != 9 && items[index].health <= 0) {
            setNpcState(0, items[index], 9, -1);
            if (items[index].speedX > 0) {
                items[index].setAnimation(5, 0);
            } else {
                items[index].setAnimation(8, 0);
            }
            items[index].speedX = 0;
            items[index].speedY = 8;
            items[index].keyState = 8;
            game.kills++;
        }
    }


    /**
     * Sets the screen position to world position minus cameras[0], the same projection most update
     * methods apply last.
     */
    public final void alignToCamera(Item item) {
        item.updatePosition(item.onGroundX - game.cameras[0].posX, item.onGroundY - game.cameras[0].posY);
    }

    /**
     * Shifts the screen position by the camera's scroll step for the current direction. Direction
     * 2 adds scrollSpeedY unless the camera is at topLimit, 8 subtracts it unless at topLimit +
     * 320, and 4 and 6 do the same in x with leftLimit and leftLimit + 320.
     */
    public final void scrollWithPlayer(Item item) {

        if (game.cameras[0].posY != game.cameras[0].topLimit && game.cameras[0].scrollDirection == 2 && game.cameras[0].scrollSpeedY != 0) {
            item.posY += game.cameras[0].scrollSpeedY;
        }

        if (game.cameras[0].posY != game.cameras[0].topLimit + 320 && game.cameras[0].scrollDirection == 8 && game.cameras[0].scrollSpeedY != 0) {
            item.posY -= game.cameras[0].scrollSpeedY;
        }
        if (game.cameras[0].posX != game.cameras[0].leftLimit && game.cameras[0].scrollDirection == 4 && game.cameras[0].scrollSpeedX != 0) {
            item.posX += game.cameras[0].scrollSpeedX;
        }
        if (game.cameras[0].posX != game.cameras[0].leftLimit + 320 && game.cameras[0].scrollDirection == 6 && game.cameras[0].scrollSpeedX != 0) {
            item.posX -= game.cameras[0].scrollSpeedX;
        }
    }


    /**
     * Fills bonusData[slot] with a type and its starting values. Rolls 0 to 2 give type 1, 3 to 9
     * give type 0, and 10 or more give type 2, so type 2 takes half the outcomes. Field 2 is 5 to
     * 7, fields 3 and 4 start equal at 10 to 194, and field 5 starts at -30.
     */
    public final void initSparkle(int slot) {

        int roll = GraphicsUtil.randomIndexed(20, slot);
        if (roll < 3) {
            game.bonusData[slot][0] = 1;

        } else if (roll < 10) {
            game.bonusData[slot][0] = 0;

        } else if (roll <= 20) {
            game.bonusData[slot][0] = 2;

        }

        game.bonusData[slot][1] = 0;
        game.bonusData[slot][2] = GraphicsUtil.randomIndexed(3, slot) + 5;
        game.bonusData[slot][3] = 10 + GraphicsUtil.randomIndexed(185, slot);
        game.bonusData[slot][4] = game.bonusData[slot][3];
        game.bonusData[slot][5] = -30;

    }


    /**
     * Gives a killed item its reward: a drop through spawnDrop and usually a score entry at its
     * position. In missionType 3 a roll may drop type 0 instead, with no score entry. A kind 7 in
     * missionType 6 drops type 4 with a large value. Everything else drops type 2 in bonus mode
     * and type 1 otherwise.
     */
    private void dropReward(Item[] drops, Item victim) {


        {
            if (game.missionType == 3) {

                // missionType 3 drops type 0 while piecesCollected is under piecesNeeded and the roll is below 8,
                // 7 or 6 for difficulty 0, 1 and 2. A difficulty outside 0 to 2 drops nothing.
                int roll = GraphicsUtil.randomInt(10);
                switch (game.difficulty) {

                    case 0:
                        if (roll < 8 && game.piecesCollected < game.piecesNeeded) {
                            spawnDrop(drops, victim, 0);
                        } else {

                            if (game.bonusMode) {
                                spawnDrop(drops, victim, 2);
                            } else {
                                spawnDrop(drops, victim, 1);
                            }
                            // The value is 10 in bonus mode and 2 otherwise, times 10 when
                            // inventory[89] is positive. Example: bonus mode with inventory[89] set
                            // gives 100.
                            addEntry(game.spawnEntries, (game.bonusMode ? 10 : 2) * (game.inventory[89] > 0 ? 10 : 1), victim);
                        }
                        break;

                    case 1:
                        if (roll < 7 && game.piecesCollected < game.piecesNeeded) {
                            spawnDrop(drops, victim, 0);
                        } else {

                            if (game.bonusMode) {
                                spawnDrop(drops, victim, 2);
                            } else {
                                spawnDrop(drops, victim, 1);
                            }
                            addEntry(game.spawnEntries, (game.bonusMode ? 10 : 2) * (game.inventory[89] > 0 ? 10 : 1), victim);
                        }
                        break;

                    case 2:
                        if (roll < 6 && game.piecesCollected < game.piecesNeeded) {
                            spawnDrop(drops, victim, 0);
                        } else {

                            if (game.bonusMode) {
                                spawnDrop(drops, victim, 2);
                            } else {
                                spawnDrop(drops, victim, 1);
                            }
                            addEntry(game.spawnEntries, (game.bonusMode ? 10 : 2) * (game.inventory[89] > 0 ? 10 : 1), victim);
                        }
                        break;
                    default:
                        break;
                }
            } else if (game.missionType == 6 && victim.kind == 7) {
                // A kind 7 in missionType 6 drops type 4 and is worth 1000 at difficulty 0, otherwise 5000
                // times the difficulty (difficulty 2 gives 10000).
                spawnDrop(drops, victim, 4);
                // The value is 1000 at difficulty 0 and 5000 times the difficulty otherwise.
                addEntry(game.spawnEntries, game.difficulty == 0 ? 1000 : 5000 * game.difficulty, victim);
            } else {

                {
                    // Default reward, the same as the missionType 3 fallback.
                    if (game.bonusMode) {
                        spawnDrop(drops, victim, 2);
                    } else {
                        spawnDrop(drops, victim, 1);
                    }
                    // Worth 2, or 10 in bonus mode, and ten times that when inventory[89] is
                    // positive.
                    addEntry(game.spawnEntries, (game.bonusMode ? 10 : 2) * (game.inventory[89] > 0 ? 10 : 1), victim);
                }
            }
        }
    }


    /**
     * Uses the first inactive item at the source's world position and team. Nothing spawns when
     * every item is active.
     */
    private static void spawnDrop(Item[] drops, Item source, int dropType) {
        for (int index = 0; index < drops.length; index++) {
            if (!drops[index].isActive) {
                drops[index].isActive = true;
                drops[index].onGroundX = source.onGroundX;
                drops[index].onGroundY = source.onGroundY;
                // The drop type is used as the animation index, so drop types must match the drop
                // item's animation set.
                drops[index].setAnimation(dropType, 2);
                drops[index].team = source.team;
                return;
            }
        }
    }


    /**
     * Steps dropped items. A collected one (collidable) is deactivated, and a type 0 collection
     * counts toward the piecesCollected limit used in dropReward.
     */
    public final void updateDrops(Item[] items) {
        for (int index = 0; index < items.length; index++) {
            if (items[index].isActive) {
                if (items[index].isCollidable) {
                    // A collected drop is freed on the next call after isCollidable is seen, and
                    // only actorIndex 0 counts toward piecesCollected.
                    items[index].isActive = false;

                    if (items[index].actorIndex == 0) {
                        game.piecesCollected++;
                    }
                } else {
                    // The screen position is read from game.drops[index], so items is expected to
                    // be game.drops, or at least to line up with it slot for slot.
                    items[index].updatePosition(game.drops[index].onGroundX - game.cameras[0].posX, game.drops[index].onGroundY - game.cameras[0].posY);
                    items[index].stepMove();
                }
            }
        }
    }


    /**
     * Activates the first inactive item at the anchor's world position plus the offset plus the
     * item's own width and height, with animation 0 and the anchor's energy, which updateMissiles
     * later takes from playerHealth. Example: anchor x 500, offset 40 and width 16 give x 556.
     * Nothing spawns when every item is active.
     */
    private static void spawnNear(Item[] items, Item anchor, int offsetX, int offsetY) {
        for (int index = 0; index < items.length; index++) {
            if (!items[index].isActive) {
                items[index].isActive = true;
                items[index].onGroundX = anchor.onGroundX + offsetX + items[index].width;
                items[index].onGroundY = anchor.onGroundY + offsetY + items[index].height;
                items[index].setAnimation(0, 2);
                items[index].energy = anchor.energy;
                return;
            }
        }
    }


    /**
     * A missile that collides is deactivated and parked at -100, -100, and its energy is taken
     * from playerHealth, floored at 0, when not training and inventory[20] is 0 or less. Other
     * active missiles are projected and stepped. With levelOffset 2, collisions are ignored and
     * the missile keeps moving.
     */
    public final void updateMissiles(Item[] items) {
        for (int index = 0; index < items.length; index++) {

            if (items[index].isActive) {

                if (items[index].isCollidable && game.levelOffset != 2) {

                    items[index].isActive = false;
                    items[index].updatePosition(-100, -100);
                    // hitThisFrame is set even when training or inventory[20] blocks the damage.
                    game.hitThisFrame = true;
                    if (!game.training && game.inventory[20] <= 0) {
                        game.playerHealth -= items[index].energy;
                        if (game.playerHealth < 0) {
                            game.playerHealth = 0;
                        }
                    }
                } else {
                    items[index].updatePosition(items[index].onGroundX - game.cameras[0].posX, items[index].onGroundY - game.cameras[0].posY);
                    items[index].stepMove();
                }
            }
        }
    }


    /**
     * Camera shake, counting pairBytes[6] up to pairBytes[16] while scrolling. Even counts give a
     * positive shakeSpeed and odd counts a negative one, each added to shakeOffset. When the count
     * reaches the target, posX is reduced by the accumulated offset, and the shake and scrolling
     * stop. pairBytes[6] is a byte, so counting past 127 wraps to -128.
     */
    public final void advanceSequence() {
        if (game.pairBytes[6] == game.pairBytes[16]) {
            game.cameras[0].posX -= game.cameras[0].shakeOffset;
            game.cameras[0].shakeSpeed = 0;
            game.cameras[0].shakeOffset = 0;
            game.pairBytes[6] = 0;
            game.scrolling = false;
        } else if (game.scrolling) {
            if (game.pairBytes[6] % 2 == 0) {
                game.cameras[0].shakeSpeed = GraphicsUtil.randomPositiveInt(8);
            } else {
                game.cameras[0].shakeSpeed = -GraphicsUtil.randomPositiveInt(8);
            }
            game.cameras[0].shakeOffset += game.cameras[0].shakeSpeed;
            game.pairBytes[6]++;
        }
    }

    /**
     * Takes damage from every living group 1 or 3 actor that is fully on screen (posX 0 to 240 -
     * width), floors health at 0 and marks the actor damaged. Example: with damage 200, health 150
     * becomes 0 and health 500 becomes 300.
     */
    private static void applyAreaDamage(Item[][] items, int damage) {
        for (int group = 0; group < items.length; group++) {
            for (int slot = 0; slot < items[group].length; slot++) {
                if ((group == 1 || group == 3) && items[group][slot].health > 0 && items[group][slot].posX >= 0 && items[group][slot].posX <= 240 - items[group][slot].width) {
                    if (items[group][slot].health > damage) {
                        items[group][slot].health -= damage;
                    } else {
                        items[group][slot].health = 0;
                    }

                    items[group][slot].damaged = true;
                }
            }
        }
    }


    /**
     * Records progress in sequenceSlots, where -1 means pending, and then moves currentSlot to the
     * first pending slot.
     */
    public void updateLevelFlags(int slot) {
        // Slots above 3 other than 6 and 7 are marked done whenever training is set.
        if (slot > 3 && slot != 6 && slot != 7) {
            if (game.training) {
                game.sequenceSlots[slot] = 0;
            }
        } else if (game.training && game.currentSlot == slot && game.sequenceSlots[slot] < 0) {
            game.sequenceSlots[slot] = 0;

            if (game.currentSlot == 6) {
                game.kills = 0;
                game.spawnDone[0] = true;
            } else if (game.currentSlot == 7) {
                game.spawnDone[0] = true;
            }
        }
        // Returns at the first pending slot. Before that, training is cleared if the final
        // slot is already non-negative.
        for (int i = 0; i < game.sequenceSlots.length; i++) {

            // When no slot is -1, currentSlot keeps its old value.
            if (game.sequenceSlots[i] == -1) {
                game.currentSlot = i;
                return;
            }
            if (game.sequenceSlots[game.sequenceSlots.length - 1] >= 0) {
                game.training = false;
            }
        }
    }


    /**
     * Walks game.sequence, whose rows hold a step number in [0] and a flag in [1]. The first row
     * advances at once. A later row advances only when every sequenceCounts entry after the
     * previous row's step, up to its own step, is 2 or more; example: previous step 3 and current
     * step 6 need counts 4, 5 and 6. Advancing sets nextPhase to 9 for flag 0 and 10 otherwise,
     * then calls the engine's advanceSequence.
     */
    public final void advanceSequenceStep() {
        if (game.sequenceIndex < game.sequence.length) {
            if (game.sequenceIndex == 0) {
                game.nextPhase = (game.sequence[game.sequenceIndex][1] == 0 ? 9 : 10);
                game.sequenceIndex++;
                game.advanceSequence();
            } else {
                for (int step = game.sequence[game.sequenceIndex - 1][0] + 1; step <= game.sequence[game.sequenceIndex][0]; step++) {
                    if (game.sequenceCounts[step] < 2) {
                        return;
                    }
                    if (step == game.sequence[game.sequenceIndex][0]) {
                        game.nextPhase = (game.sequence[game.sequenceIndex][1] == 0 ? 9 : 10);
                        game.lastSequence = game.sequenceIndex;
                        game.sequenceIndex++;
                        game.advanceSequence();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Prints the item's state fields to standard output, one per line, followed by a separator
     * line; updateFlyer calls it at the start of every update.
     */
    private static void dumpNpcState(Item item) {
        System.out.println("npc.npcState:" + item.npcState);
        System.out.println("npc.isReadyFireMine:" + item.readyToFire);
        System.out.println("npc.ACTOR_INDEX:" + item.actorIndex);
        System.out.println("npc.keyCodeState:" + item.keyState);
        System.out.println("npc.SPEEDX:" + item.speedX);
        System.out.println("npc.SPEEDY:" + item.speedY);
        System.out.println("npc.posX:" + item.posX);
        System.out.println("npc.posY:" + item.posY);
        System.out.println("npc.onGroundX" + item.onGroundX);
        System.out.println("npc.onGroundY" + item.onGroundY);
        System.out.println("npc.enemyStateCounter[0]:" + item.stateCounters[0]);
        System.out.println("npc.enemyStateCounter[10]:" + item.stateCounters[10]);
        System.out.println("npc.isDead:" + item.isDead);
        System.out.println("npc.isActive:" + item.isActive);
        System.out.println("___________________________________________");
    }
}
