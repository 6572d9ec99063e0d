/*
 * Runs the game loop on its own thread and paints every screen from the state held in a
 * GameEngine. The constructor builds the engine and starts the thread. Each pass of run() calls
 * engine.update(), forces a synchronous repaint and sleeps out the rest of frameDelay
 * milliseconds, while paint() passes the Graphics to engine.draw. The public draw* methods each
 * render one screen on a fixed 240x320 area by reading engine fields (forms, actor groups, timers,
 * inventory counts) and use static helpers that blit digit strips, framed boxes, borders and a
 * wipe transition. Several draw methods also write engine counters and flags, so how often paint
 * runs affects those values.
 */
package unnamed;

import game.QCSMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also acts as the Runnable for its own loop thread, so one object both schedules frames and draws
 * them.
 */
public final class GameCanvas extends Canvas
  implements Runnable
{
  /**
   * Receives destroyApp(true) once the loop in run() stops, whether it stopped through exiting or
   * through an exception.
   */
  public QCSMIDlet midlet;
  /**
   * Created in the constructor with a reference back to this canvas. It owns all the state that
   * the draw methods read and that run() advances once per frame.
   */
  public GameEngine engine;
  /**
   * Target length of one frame in milliseconds. At 100, run() sleeps so that frames start no more
   * often than about ten per second.
   */
  public int frameDelay;
  /**
   * Timestamp taken before engine.update() in the current pass of run().
   */
  public long frameStart;
  /**
   * Timestamp taken after the repaint has been serviced. The difference from frameStart is the
   * time the frame used.
   */
  public long frameEnd;
  /**
   * Copied from GraphicsUtil and set on the Graphics at the start of every paint, so every
   * drawString uses it.
   */
  public Font font;
  /**
   * Holds the first Graphics that paint receives. Later calls leave it unchanged.
   */
  public Graphics graphics;
  /**
   * Font height from GraphicsUtil. Used as the vertical step for text rows and scroll bands.
   */
  public int lineSpacing;
  /**
   * Per-character width from GraphicsUtil. Used to estimate string widths for scrolling and for
   * placing the round-summary box.
   */
  public int charWidth;
  /**
   * A one-element array, so GraphicsUtil.drawScrollableText can update the value in place across
   * frames.
   */
  public int[] frameIndex;
  /**
   * Passed together with frameIndex to GraphicsUtil.drawScrollableText in drawMusicPrompt.
   */
  public int[] textOffsets;
  /**
   * Chosen in drawLoading while timers[0] is at or below zero and kept for later frames. Values
   * below 6 select the fixed tip when money is under 1000.
   */
  public int hintIndex;
  /**
   * Horizontal position of the transition line. drawTransition moves it and resets it to the
   * screen's right edge (240).
   */
  public int panelX;
  /**
   * Vertical edge of the transition band. drawTransition moves it and resets it to the screen's
   * vertical centre (160).
   */
  public int panelY;
  /**
   * The loop condition in run(). Once it is true, the current frame finishes and the MIDlet is
   * destroyed.
   */
  public boolean exiting;

  /**
   * Font metrics and the transition defaults are set before GameEngine is built and before the
   * thread starts, so the first update and paint see them.
   */
  public GameCanvas(QCSMIDlet midlet)
  {
    this.exiting = false;
    this.font = GraphicsUtil.font;
    this.lineSpacing = GraphicsUtil.fontHeight;
    this.charWidth = GraphicsUtil.charWidth;
    // Starts at frame 0. The array itself is handed to the scrolling text helper each frame.
    this.frameIndex = new int[] { 0 };

    this.panelX = 240;
    this.panelY = 160;

    // Full-screen mode gives the canvas the whole display, which the hard-coded 240x320 drawing
    // assumes.
    setFullScreenMode(true);
    this.midlet = midlet;
    this.frameDelay = 100;
    // The engine must exist before the thread starts, because run() calls engine.update() at once.
    this.engine = new GameEngine(this);
    // Started last, after every field the loop and paint read has been set.
    new Thread(this).start();
  }

  public final void run()
  {
    try
    {
      // The loop keeps going while exiting is false; setting exiting to true ends it and leads to
      // destroyApp.
      while (!this.exiting)
      {
        // Frame timing starts before the update, so slow game logic shortens the sleep that
        // follows.
        this.frameStart = System.currentTimeMillis();
        // Advances game state once per frame, before the frame is painted.
        this.engine.update();
        repaint();
        // Blocks until the pending paint has run, so the next update never starts while the
        // previous frame is still being drawn.
        serviceRepaints();
        this.frameEnd = System.currentTimeMillis();
        // Sleeps only for the unused part of the frame. With frameDelay 100 and a 30 ms frame it
        // sleeps 70 ms. A frame of 100 ms or more is followed by the next frame at once.
        if (this.frameEnd - this.frameStart < this.frameDelay)
          Thread.sleep(this.frameDelay - this.frameEnd + this.frameStart);
      }
    }
    catch (Exception e)
    {
      // Any exception from the update, the repaint calls or the sleep lands here, which ends the
      // loop.
      e.printStackTrace();
    }
    // Reached both after a normal exit and after an exception, so the MIDlet is always torn down
    // when the loop ends.
    this.midlet.destroyApp(true);
  }

  /**
   * Synchronized, so two paint calls on this canvas cannot overlap.
   */
  public final synchronized void paint(Graphics g)
  {
    // Only the first Graphics is stored. Later frames use the one passed in.
    if (this.graphics == null)
      this.graphics = g;
    // The font is set every frame before the engine draws, so text drawn by any screen uses
    // GraphicsUtil.font.
    g.setFont(this.font);
    // Which screen is drawn is left entirely to the engine.
    this.engine.draw(g);
  }

  public final void keyPressed(int key)
  {
    // Raw key codes go to the engine unchanged. No game-action mapping is done here.
    this.engine.keyPressed(key);
  }

  public final void keyReleased(int key)
  {
    // Releases are forwarded as well, so the engine can track keys that are held down.
    this.engine.keyReleased(key);
  }

  /**
   * Fills the whole 240x320 area. The colour stays set on g afterwards, so drawing that follows
   * without its own setColor uses it.
   */
  public static void fillScreen(int color, Graphics g)
  {
    g.setColor(color);
    g.fillRect(0, 0, 240, 320);
  }
  public final void drawSplash(Image[] images, Graphics g)
  {
    // White background, then image 0 centred on (120,160). Half the image size is subtracted and
    // the image is anchored TOP|LEFT (20).
    fillScreen(16777215, g);
    g.drawImage(images[0], 120 - images[0].getWidth() / 2, 160 - images[0].getHeight() / 2, 20);
  }
  public final void drawCenteredImage(Image[] images, Graphics g) {
    // A null Graphics draws nothing.
    if (null == g)
      return;
    fillScreen(16777215, g);
    // Centres the image at index 3 of the given array with the same half-size offset as
    // drawSplash.
    g.drawImage(images[3], 120 - images[3].getWidth() / 2, 160 - images[3].getHeight() / 2, 20);
  }

  public final void drawCornerImage(Graphics g)
  {
    fillScreen(16777215, g);
    // Anchor 40 is BOTTOM|RIGHT, so image 0's bottom-right corner sits exactly on the screen
    // corner (240,320).
    g.drawImage(this.engine.images[0], 240, 320, 40);
  }

  public final void drawMusicPrompt(Graphics g)
  {
    // Row 0 holds the question, then the left and right soft-key labels used by drawLabels below.
    String[][] promptTexts = { { 
      "开启音乐？", 
      "开", 
      "关" } };

    fillScreen(0, g);
    g.setColor(15972160);
    // Anchor 33 is BOTTOM|HCENTER, so the question ends just above the screen's centre line.
    g.drawString(promptTexts[0][0], 120, 160, 33);
    String[] hintLines = { 
      "关闭音乐可显著提高游戏性能" };

    // The hint block starts two text lines below the centre, at x 40. The engine's scrollOffset
    // and scrollStep and this canvas's frameIndex array are passed to GraphicsUtil, which lays out
    // and scrolls the line.
    GraphicsUtil.drawScrollableText(hintLines, 0, 1, 40, 160 + 2 * this.lineSpacing, 170, 320, this.engine.scrollOffset, this.engine.scrollStep, 68, g, this.textOffsets, this.frameIndex);
    // Soft-key labels drawn 5 px in from the bottom corners, in the same colour as the question.
    drawLabels(g, promptTexts[0][1], promptTexts[0][2], 5, 15972160);
  }

  public final void drawStoryScreen(Graphics g)
  {
    // Dark background, then the current form painted at the origin. drawMissionSelect and drawHelp
    // do exactly the same.
    fillScreen(4473924, g);
    this.engine.currentScreen.paint(g, 0, 0);
  }

  public final void drawMissionSelect(Graphics g) {
    fillScreen(4473924, g);
    this.engine.currentScreen.paint(g, 0, 0);
  }

  public final void drawHelp(Graphics g) {
    fillScreen(4473924, g);
    this.engine.currentScreen.paint(g, 0, 0);
  }

  public final void drawSkipHint(Graphics g)
  {
    fillScreen(0, g);
    String skipText = "按0键跳过";
    // effects[0] must be a CutsceneSprite at this point, or the cast throws ClassCastException.
    // Its script is drawn together with the skip text.
    this.engine.effects[0].drawWithText(((CutsceneSprite)this.engine.effects[0]).script, skipText, g);
    // The skip hint is shown only while the engine flag is set. Anchor 65 is BASELINE|HCENTER at y
    // 290.
    if (this.engine.showSkipHint) {
      g.setColor(16777215);
      g.drawString(skipText, 120, 290, 65);
    }
  }

  public final void drawSelectedItem(Graphics g) {
    fillScreen(0, g);
    // Only the page chosen by currentScreen.selectedIndex is painted, not the whole screen form.
    this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].paint(g, 0, 0);
  }

  public final void drawSelectedItemRed(Graphics g) {
    fillScreen(4473924, g);
    // Red is the current colour when the page starts painting, so any part of the page that draws
    // without setting its own colour comes out red.
    g.setColor(16711680);
    this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].paint(g, 0, 0);
  }

  public final void drawPanelBlue(Graphics g) {
    // Same as drawStoryScreen apart from the fill colour.
    fillScreen(9208147, g);
    this.engine.currentScreen.paint(g, 0, 0);
  }

  public final void drawSelectedItemBlack(Graphics g) {
    // Same as drawSelectedItem. Both draw the selected page on black.
    fillScreen(0, g);
    this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].paint(g, 0, 0);
  }

  public final void drawSelectedItemGray(Graphics g) {
    // Selected page on the dark gray also used by most menu screens.
    fillScreen(4473924, g);
    this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].paint(g, 0, 0);
  }

  /**
   * Paints the shop page and the mission form. It overlays money, up to three mission numbers and
   * their progress, each centred in a named label. The three entries are missionIndex,
   * missionIndex+1 and missionIndex+2 of the selected row, and the popup goes on top when it is
   * active.
   */
  public final void drawShop(Graphics g)
  {
    fillScreen(4473924, g);
    // The selected page is painted before missionForm, so the mission form covers the page where
    // they overlap.
    this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].paint(g, 0, 0);
    this.engine.missionForm.paint(g, 0, 0);

    // Each number is centred on its label: x + width/2 and y + height/2, with alignment 0 and the
    // 13-cell HUD strip.
    drawAlignedDigits(g, 
      "" + this.engine.money, 
      this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].find("label24").x + (this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].find("label24").width >> 1), 
      this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].find("label24").y + (this.engine.currentScreen.pages[this.engine.currentScreen.selectedIndex].find("label24").height >> 1), 
      this.engine.hudImages[3], 13, 0);

    // missionIndex is used without a range check, so it must be a valid index into the selected
    // row. The +1 and +2 entries below are checked.
    drawAlignedDigits(
      g, 
      "" + this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].number, 
      this.engine.missionForm.find("label5").x + (this.engine.missionForm.find("label5").width >> 1), 
      this.engine.missionForm.find("label5").y + (this.engine.missionForm.find("label5").height >> 1), 
      this.engine.hudImages[3], 13, 0);

    // Rows shorter than missionIndex+2 skip the second slot. With a row of length 2 and
    // missionIndex 0, labels 5 and 8 are drawn and label11 is left empty.
    if (this.engine.missionIndex + 1 < this.engine.missions[this.engine.currentScreen.selectedIndex].length) {
      drawAlignedDigits(
        g, 
        "" + this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].number, 
        this.engine.missionForm.find("label8").x + (this.engine.missionForm.find("label8").width >> 1), 
        this.engine.missionForm.find("label8").y + (this.engine.missionForm.find("label8").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    }
    // Third slot, drawn only when the row has at least missionIndex+3 entries.
    if (this.engine.missionIndex + 2 < this.engine.missions[this.engine.currentScreen.selectedIndex].length) {
      drawAlignedDigits(
        g, 
        "" + this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].number, 
        this.engine.missionForm.find("label11").x + (this.engine.missionForm.find("label11").width >> 1), 
        this.engine.missionForm.find("label11").y + (this.engine.missionForm.find("label11").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    }

    // Items 5 and 12, the ammo, show their own stock (smgAmmoStock, shotgunAmmoStock), or ":;" when
    // inventory[86] > 0. Every other type shows inventory[type]/target, so an entry's type doubles
    // as an index into inventory.
    if ((this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].type == 5) || (this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].type == 12))
      drawAlignedDigits(
        g, 
        "" + (this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].type == 5 ? 
        "" + (this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.smgAmmoStock) : 
        this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.shotgunAmmoStock), 
        this.engine.missionForm.find("label4").x + (this.engine.missionForm.find("label4").width >> 1), 
        this.engine.missionForm.find("label4").y + (this.engine.missionForm.find("label4").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    else {
      // Progress shows as "count/target", for example inventory[3] = 4 with target 10 gives
      // "4/10". The '/' is cell 0 of the digit strip.
      drawAlignedDigits(
        g, 
        this.engine.inventory[this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].type] + "/" + this.engine.missions[this.engine.currentScreen.selectedIndex][this.engine.missionIndex].target, 
        this.engine.missionForm.find("label4").x + (this.engine.missionForm.find("label4").width >> 1), 
        this.engine.missionForm.find("label4").y + (this.engine.missionForm.find("label4").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    }

    // Progress for the second listed mission uses the same ammo rule as above, placed on label7.
    if (this.engine.missionIndex + 1 < this.engine.missions[this.engine.currentScreen.selectedIndex].length) {
      // Types 5 and 12 again show ammo stock instead of a count over a target.
      if ((this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].type == 5) || (this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].type == 12))
        drawAlignedDigits(
          g, 
          "" + (this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].type == 5 ? 
          "" + (this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.smgAmmoStock) : 
          this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.shotgunAmmoStock), 
          this.engine.missionForm.find("label7").x + (this.engine.missionForm.find("label7").width >> 1), 
          this.engine.missionForm.find("label7").y + (this.engine.missionForm.find("label7").height >> 1), 
          this.engine.hudImages[3], 13, 0);
      else {
        // For example, type 7 with inventory[7] = 2 and target 5 shows "2/5" on label7.
        drawAlignedDigits(
          g, 
          this.engine.inventory[this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].type] + "/" + this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 1)].target, 
          this.engine.missionForm.find("label7").x + (this.engine.missionForm.find("label7").width >> 1), 
          this.engine.missionForm.find("label7").y + (this.engine.missionForm.find("label7").height >> 1), 
          this.engine.hudImages[3], 13, 0);
      }
    }
    // Progress for the third mission on label10, under the same bounds check as its number.
    if (this.engine.missionIndex + 2 < this.engine.missions[this.engine.currentScreen.selectedIndex].length) {
      if ((this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].type == 5) || (this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].type == 12))
        drawAlignedDigits(
          g, 
          "" + (this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].type == 5 ? 
          "" + (this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.smgAmmoStock) : 
          this.engine.inventory[86] > 0 ? ":;" : "" + this.engine.shotgunAmmoStock), 
          this.engine.missionForm.find("label10").x + (this.engine.missionForm.find("label10").width >> 1), 
          this.engine.missionForm.find("label10").y + (this.engine.missionForm.find("label10").height >> 1), 
          this.engine.hudImages[3], 13, 0);
      else
        drawAlignedDigits(
          g, 
          this.engine.inventory[this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].type] + "/" + this.engine.missions[this.engine.currentScreen.selectedIndex][(this.engine.missionIndex + 2)].target, 
          this.engine.missionForm.find("label10").x + (this.engine.missionForm.find("label10").width >> 1), 
          this.engine.missionForm.find("label10").y + (this.engine.missionForm.find("label10").height >> 1), 
          this.engine.hudImages[3], 13, 0);
    }
    // Painted last, so the popup covers the whole shop while popupState is 1.
    if (1 == this.engine.popupState) {
      this.engine.popupForm.paint(g, 0, 0);
    }
  }

  /**
   * The left label is anchored BOTTOM|LEFT (36) and the right one BOTTOM|RIGHT (40), each inset by
   * inset from its bottom corner.
   */
  private static void drawLabels(Graphics g, String leftLabel, String rightLabel, int inset, int color)
  {
    // One colour for both labels. The left label is drawn even when it is an empty string.
    g.setColor(color);
    g.drawString(leftLabel, inset, 320 - inset, 36);
    g.drawString(rightLabel, 240 - inset, 320 - inset, 40);
  }

  public final void drawLoading(Graphics g) {
    fillScreen(9208147, g);
    String loadingText = "";
    // Cycles 0 to 3 dots as timers[0] rises; a value of 6 gives two dots. timers is a byte array,
    // and a negative value gives a negative remainder in Java, so no case matches and the text
    // stays empty.
    switch (this.engine.timers[0] % 4) {
    case 0:
      loadingText = "加载中";
      break;
    case 1:
      loadingText = "加载中 .";
      break;
    case 2:
      loadingText = "加载中 . .";
      break;
    case 3:
      loadingText = "加载中 . . .";
    }

    // Shown instead of a mode tip for low-money players whenever hintIndex is below 6.
    String fixedTip = "全部任务都可以反复完成来获取赏金，第一个任务不收手续费。";
    // A new random index is picked only while timers[0] is zero or negative. Otherwise the choice
    // from the earlier frame is kept, so the tip does not change every frame.
    if (this.engine.timers[0] <= 0)
      this.hintIndex = GraphicsUtil.randomPositiveInt(10);
    // Order of choice: the fixed tip when money < 1000 and hintIndex < 6, else
    // loadingTips[mode][missionType] for modes 0 to 4, else an empty text.
    this.engine.loadingForm.find("textbox0").setText((this.engine.money < 1000) && (this.hintIndex < 6) ? fixedTip : 
      this.engine.mode < 5 ? this.engine.loadingTips[this.engine.mode][this.engine.missionType] : 
      "");
    this.engine.loadingForm.find("label2").setText(loadingText);
    this.engine.loadingForm.paint(g, 0, 0);
    // Fifteen markers spaced evenly across label3, each width/15 px apart. The marker at i =
    // timers[0]/2 is anchored TOP|LEFT at the label's top and the others BOTTOM|LEFT at its
    // bottom, so one marker stands raised. timers[0] = 9 raises marker 4.
    for (int i = 0; i < 15; i++) {
      g.drawImage(this.engine.hudImages[4], 
        this.engine.loadingForm.find("label3").x + i * this.engine.loadingForm.find("label3").width / 15, 
        this.engine.loadingForm.find("label3").y + (i == this.engine.timers[0] / 2 ? 0 : this.engine.loadingForm.find("label3").height), 
        i == this.engine.timers[0] / 2 ? 20 : 36);
    }
    // Money is centred on label5 with the HUD digit strip, as on the other menu screens.
    drawAlignedDigits(g, 
      "" + this.engine.money, 
      this.engine.loadingForm.find("label5").x + (this.engine.loadingForm.find("label5").width >> 1), 
      this.engine.loadingForm.find("label5").y + (this.engine.loadingForm.find("label5").height >> 1), 
      this.engine.hudImages[3], 13, 0);
  }

  public final void drawResultScreen(Graphics g)
  {
    fillScreen(4473924, g);
    // The form is painted first and the money is overlaid on it.
    this.engine.resultForm.paint(g, 0, 0);

    // Money is drawn only while the engine is in its RESULT state.
    if ((this.engine.state == GameEngine.RESULT) && (this.engine.resultForm != null)) {
      drawAlignedDigits(
        g, 
        "" + this.engine.money, 
        this.engine.resultForm.find("label10").x + (this.engine.resultForm.find("label10").width >> 1), 
        this.engine.resultForm.find("label10").y + (this.engine.resultForm.find("label10").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    }
  }

  public final void drawHub(Graphics g)
  {
    // Dark background for the hub. The second fill below repeats it with the colour still set.
    fillScreen(4473924, g);
    g.fillRect(0, 0, 240, 320);
    this.engine.currentScreen.paint(g, 0, 0);
    // Money is drawn only when resultPage[0] is 0 and resultPage[1] is 1. Any other page
    // combination shows the form alone.
    switch (this.engine.resultPage[0])
    {
    case 0:
      switch (this.engine.resultPage[1])
      {
      case 0:
        break;
      case 1:
        drawAlignedDigits(g, 
          "" + this.engine.money, 
          this.engine.currentScreen.find("label19").x + (this.engine.currentScreen.find("label19").width >> 1), 
          this.engine.currentScreen.find("label19").y + (this.engine.currentScreen.find("label19").height >> 1), 
          this.engine.hudImages[3], 13, 0);
      }
    }
  }

  public final void drawSummary(Graphics g)
  {
    fillScreen(4473924, g);
    this.engine.currentScreen.paint(g, 0, 0);

    // Modes 0 and 4 to 6 show the full kill and headshot breakdown, modes 1 and 3 a reward and
    // money, and mode 2 kills with their value. Any other mode shows only the form.
    switch (this.engine.mode)
    {
    case 0:
    case 4:
    case 5:
    case 6:
      drawAlignedDigits(g, 
        "" + this.engine.kills, 
        this.engine.currentScreen.find("label14").x + (this.engine.currentScreen.find("label14").width >> 1), 
        this.engine.currentScreen.find("label14").y + (this.engine.currentScreen.find("label14").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.headshots, 
        this.engine.currentScreen.find("label16").x + (this.engine.currentScreen.find("label16").width >> 1), 
        this.engine.currentScreen.find("label16").y + (this.engine.currentScreen.find("label16").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Kill bonus is 2 per kill, ten times that when inventory[89] > 0. For example, 12 kills
      // with the multiplier give 240.
      drawAlignedDigits(g, 
        "" + (this.engine.kills * 2 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label22").x + (this.engine.currentScreen.find("label22").width >> 1), 
        this.engine.currentScreen.find("label22").y + (this.engine.currentScreen.find("label22").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Headshot bonus is 10 each with the same tenfold multiplier. 3 headshots without it give
      // 30.
      drawAlignedDigits(g, 
        "" + (this.engine.headshots * 10 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label23").x + (this.engine.currentScreen.find("label23").width >> 1), 
        this.engine.currentScreen.find("label23").y + (this.engine.currentScreen.find("label23").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Reward plus the mission-type-6 bonus: 1000 at difficulty 0, otherwise difficulty × 5000,
      // so difficulty 1 adds 5000. Other mission types add nothing.
      drawAlignedDigits(g, 
        "" + (this.engine.reward + (this.engine.missionType == 6 ? this.engine.difficulty == 0 ? 1000 : this.engine.difficulty * 5000 : 0)), 
        this.engine.currentScreen.find("label24").x + (this.engine.currentScreen.find("label24").width >> 1), 
        this.engine.currentScreen.find("label24").y + (this.engine.currentScreen.find("label24").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Total = reward + mission-6 bonus + kill bonus + headshot bonus. With reward 500,
      // difficulty 2, 12 kills, 3 headshots and no multiplier that is 500+10000+24+30 = 10554. The
      // same terms appear on label22 to label24 above and in drawSummaryLost, so change them
      // together.
      drawAlignedDigits(g, 
        "" + (this.engine.reward + (this.engine.missionType == 6 ? this.engine.difficulty == 0 ? 1000 : this.engine.difficulty * 5000 : 0) + this.engine.kills * 2 * (this.engine.inventory[89] > 0 ? 10 : 1) + this.engine.headshots * 10 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label25").x + (this.engine.currentScreen.find("label25").width >> 1) + (this.engine.currentScreen.find("label25").height >> 1), 
        this.engine.currentScreen.find("label25").y + (this.engine.currentScreen.find("label25").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Money as the engine holds it, centred on label27.
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label27").x + (this.engine.currentScreen.find("label27").width >> 1), 
        this.engine.currentScreen.find("label27").y + (this.engine.currentScreen.find("label27").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 1:
      // Modes 1 and 3 show only the reward and money, on different labels: 12 and 10 here, 13 and
      // 11 in mode 3.
      drawAlignedDigits(g, 
        "" + this.engine.reward, 
        this.engine.currentScreen.find("label12").x + (this.engine.currentScreen.find("label12").width >> 1), 
        this.engine.currentScreen.find("label12").y + (this.engine.currentScreen.find("label12").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label10").x + (this.engine.currentScreen.find("label10").width >> 1), 
        this.engine.currentScreen.find("label10").y + (this.engine.currentScreen.find("label10").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 2:
      drawAlignedDigits(g, 
        "" + this.engine.kills, 
        this.engine.currentScreen.find("label14").x + (this.engine.currentScreen.find("label14").width >> 1), 
        this.engine.currentScreen.find("label14").y + (this.engine.currentScreen.find("label14").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // Mode 2 values each kill at 30, so 7 kills show 210.
      drawAlignedDigits(g, 
        "" + (this.engine.kills * 30), 
        this.engine.currentScreen.find("label16").x + (this.engine.currentScreen.find("label16").width >> 1), 
        this.engine.currentScreen.find("label16").y + (this.engine.currentScreen.find("label16").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label11").x + (this.engine.currentScreen.find("label11").width >> 1), 
        this.engine.currentScreen.find("label11").y + (this.engine.currentScreen.find("label11").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 3:
      drawAlignedDigits(g, 
        "" + this.engine.reward, 
        this.engine.currentScreen.find("label13").x + (this.engine.currentScreen.find("label13").width >> 1), 
        this.engine.currentScreen.find("label13").y + (this.engine.currentScreen.find("label13").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label11").x + (this.engine.currentScreen.find("label11").width >> 1), 
        this.engine.currentScreen.find("label11").y + (this.engine.currentScreen.find("label11").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    }
  }

  public final void drawSummaryLost(Graphics g) {
    // Same layout as drawSummary for a lost mission. The reward slot shows "0" and the total
    // leaves out reward and bonus.
    fillScreen(4473924, g);
    this.engine.currentScreen.paint(g, 0, 0);

    switch (this.engine.mode)
    {
    case 0:
    case 4:
    case 5:
    case 6:
      drawAlignedDigits(g, 
        "" + this.engine.kills, 
        this.engine.currentScreen.find("label14").x + (this.engine.currentScreen.find("label14").width >> 1), 
        this.engine.currentScreen.find("label14").y + (this.engine.currentScreen.find("label14").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.headshots, 
        this.engine.currentScreen.find("label16").x + (this.engine.currentScreen.find("label16").width >> 1), 
        this.engine.currentScreen.find("label16").y + (this.engine.currentScreen.find("label16").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + (this.engine.kills * 2 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label22").x + (this.engine.currentScreen.find("label22").width >> 1), 
        this.engine.currentScreen.find("label22").y + (this.engine.currentScreen.find("label22").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + (this.engine.headshots * 10 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label23").x + (this.engine.currentScreen.find("label23").width >> 1), 
        this.engine.currentScreen.find("label23").y + (this.engine.currentScreen.find("label23").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // The reward is forced to "0" here, whatever engine.reward holds.
      drawAlignedDigits(g, "0", 
        this.engine.currentScreen.find("label24").x + (this.engine.currentScreen.find("label24").width >> 1), 
        this.engine.currentScreen.find("label24").y + (this.engine.currentScreen.find("label24").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      // The total is kill and headshot bonus only. With 12 kills and 3 headshots and no multiplier
      // that is 24 + 30 = 54. Keep these terms in step with drawSummary.
      drawAlignedDigits(g, 
        "" + (this.engine.kills * 2 * (this.engine.inventory[89] > 0 ? 10 : 1) + this.engine.headshots * 10 * (this.engine.inventory[89] > 0 ? 10 : 1)), 
        this.engine.currentScreen.find("label25").x + (this.engine.currentScreen.find("label25").width >> 1) + (this.engine.currentScreen.find("label25").height >> 1), 
        this.engine.currentScreen.find("label25").y + (this.engine.currentScreen.find("label25").height >> 1), 
        this.engine.hudImages[3], 13, 0);
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label27").x + (this.engine.currentScreen.find("label27").width >> 1), 
        this.engine.currentScreen.find("label27").y + (this.engine.currentScreen.find("label27").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 1:
      // Modes 1 to 3 show only money, on label10, label11 and label10 respectively.
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label10").x + (this.engine.currentScreen.find("label10").width >> 1), 
        this.engine.currentScreen.find("label10").y + (this.engine.currentScreen.find("label10").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 2:
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label11").x + (this.engine.currentScreen.find("label11").width >> 1), 
        this.engine.currentScreen.find("label11").y + (this.engine.currentScreen.find("label11").height >> 1), 
        this.engine.hudImages[3], 13, 0);

      break;
    case 3:
      drawAlignedDigits(g, 
        "" + this.engine.money, 
        this.engine.currentScreen.find("label10").x + (this.engine.currentScreen.find("label10").width >> 1), 
        this.engine.currentScreen.find("label10").y + (this.engine.currentScreen.find("label10").height >> 1), 
        this.engine.hudImages[3], 13, 0);
    }
  }

  public final void drawGameplay(Graphics g)
  {
    // Phase 0 draws the tutorial overlay, phases 1 and 2 the running level and phase 4 the wipe
    // transition. Any other phase draws nothing.
    switch (this.engine.phase)
    {
    case 0:
      // Black background. If tutorialForm is null nothing else is drawn in this phase.
      fillScreen(0, g);
      if (this.engine.tutorialForm != null) {
        this.engine.tutorialForm.paint(g, 0, 0);
        switch (this.engine.tutorialStep)
        {
        case 0:
          // Step 0 circles label2 in yellow, using the label's bounds as the ellipse box.
          g.setColor(16776960);
          g.drawArc(this.engine.tutorialForm.find("label2").x, this.engine.tutorialForm.find("label2").y, 
            this.engine.tutorialForm.find("label2").width, this.engine.tutorialForm.find("label2").height, 0, 360);
          return;
        // Step 1 fills the tutorial labels with fixed sample numbers. The first one goes on
        // hudForm's label9, not on the tutorial form. Mission type 6 shows none of them.
        case 1:
          if (this.engine.missionType == 6) {
            return;
          }
          drawAlignedDigits(g, "12/20", 
            this.engine.hudForm.find("label9").x, 
            this.engine.hudForm.find("label9").y + (this.engine.hudForm.find("label9").height >> 1), 
            this.engine.hudImages[3], 13, 1);
          drawAlignedDigits(g, "2000", 
            this.engine.tutorialForm.find("label1").x, 
            this.engine.tutorialForm.find("label1").y + (this.engine.tutorialForm.find("label1").height >> 1), 
            this.engine.hudImages[3], 13, 1);
          drawAlignedDigits(g, "20/100", 
            this.engine.tutorialForm.find("label3").x, 
            this.engine.tutorialForm.find("label3").y + (this.engine.tutorialForm.find("label3").height >> 1), 
            this.engine.hudImages[3], 13, 1);
          drawAlignedDigits(g, "99", 
            this.engine.tutorialForm.find("label5").x, 
            this.engine.tutorialForm.find("label5").y + (this.engine.tutorialForm.find("label5").height >> 1), 
            this.engine.hudImages[3], 13, 1);
          drawAlignedDigits(g, "12", 
            this.engine.tutorialForm.find("label7").x, 
            this.engine.tutorialForm.find("label7").y + (this.engine.tutorialForm.find("label7").height >> 1), 
            this.engine.hudImages[3], 13, 1);
          break;
        }
        return;
      }
      break;
    case 1:
    case 2:
      // Draw order gives depth: map layer 0, actor group 3 and layer-3 drops, group 2, map layer 1
      // and far bullet holes, group 1 and layer-1 drops, map layer 2, group 0, near bullet holes,
      // effects, mission HUD, tags, player, radar and HUD.
      int ringSize = 0;

      // Health rings are 20 px while the player is powered or in superMode and 16 px otherwise.
      // The same size chooses the ring image below.
      ringSize = ((!this.engine.playerSprite.powered) && (!this.engine.superMode)) ? 16 : 20;

      // backgroundIndex selects the level's fill colour, which shows wherever the map layers leave
      // gaps.
      fillScreen(this.engine.backgroundColors[this.engine.backgroundIndex], g);
      // A white flash replaces the whole frame. Returning here also skips the HUD, the
      // damage-flash counter and the hint timer for this frame.
      if (this.engine.whiteFlash) {
        fillScreen(16777215, g);
        return;
      }

      // The camera draws map layer 0, the farthest, behind every actor.
      this.engine.cameras[0].drawLayer(0, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);

      // Only live actors whose left edge lies between -width and 240 are drawn, so actors fully
      // off either side are skipped.
      for (int k = 0; k < this.engine.actors[3].length; k++) {
        if ((!this.engine.actors[3][k].isDead) && (this.engine.actors[3][k] != null) && (this.engine.actors[3][k].posX < 240) && (this.engine.actors[3][k].posX > -this.engine.actors[3][k].width)) {
          // The flash mark is drawn only when stateCounters[0] is even, so it blinks every other
          // frame, 20 px above the actor, anchored BOTTOM|HCENTER.
          if ((this.engine.actors[3][k].flashing) && (this.engine.actors[3][k].stateCounters[0] % 2 == 0)) {
            g.drawImage(this.engine.images[6], this.engine.actors[3][k].posX + (this.engine.actors[3][k].width >> 1), this.engine.actors[3][k].posY - 20, 33);
          }

          // Kinds 1 to 3 add difficulty to the animation index but subtract 1 at difficulty 2, so
          // difficulties 0, 1 and 2 use offsets 0, 1 and 1. Other kinds use offsets 0, 1 and 2.
          // Each actorKinds entry's [0] is the base index.
          if ((this.engine.actors[3][k].kind == 1) || (this.engine.actors[3][k].kind == 2) || (this.engine.actors[3][k].kind == 3))
            this.engine.actors[3][k].draw(this.engine.actorAnimations[(this.engine.actorKinds[3][k][0] + this.engine.difficulty + (this.engine.difficulty == 2 ? -1 : 0))], this.engine.actorFrames[(this.engine.actorKinds[3][k][0] + this.engine.difficulty + (this.engine.difficulty == 2 ? -1 : 0))], g);
          else {
            this.engine.actors[3][k].draw(this.engine.actorAnimations[(this.engine.actorKinds[3][k][0] + this.engine.difficulty)], this.engine.actorFrames[(this.engine.actorKinds[3][k][0] + this.engine.difficulty)], g);
          }
          // The health ring is a ring image with a black pie covering the part already lost.
          if (this.engine.actors[3][k].showHealth) {
            if (this.engine.actors[3][k].health > 0) {
              g.drawImage(this.engine.playerSprite.powered || this.engine.superMode ? this.engine.images[9] : this.engine.images[2], 
                this.engine.actors[3][k].posX + (this.engine.actors[3][k].width - ringSize >> 1), this.engine.actors[3][k].posY - 15, 20);
              g.setColor(0);
              // The black sweep is 360 - health*360/maxHealth degrees from angle 0. Health 30 of
              // 40 covers 90 degrees, and full health draws a zero sweep. maxHealth must be
              // non-zero whenever health differs from it.
              g.fillArc(this.engine.actors[3][k].posX + (this.engine.actors[3][k].width - ringSize >> 1) - 0, this.engine.actors[3][k].posY - 15 - 0, ringSize, ringSize, 0, this.engine.actors[3][k].health == this.engine.actors[3][k].maxHealth ? 0 : 360 - this.engine.actors[3][k].health * 360 / this.engine.actors[3][k].maxHealth);
            }

            // The hit ring shows for hitTimer 1 to 9 (hitTimer*4 < 40), only while the player's
            // aimState is 0 and the actor is alive.
            if ((this.engine.actors[3][k].hitTimer * 4 < 40) && (this.engine.actors[3][k].hitTimer > 0) && (this.engine.playerSprite.aimState == 0) && (this.engine.actors[3][k].health > 0)) {
              g.setColor(16776960);
              // The circle's diameter is hitTimer*4, centred on the actor's middle and the ring's
              // centre line. hitTimer 5 gives a 20 px circle.
              g.drawArc(this.engine.actors[3][k].posX + (this.engine.actors[3][k].width >> 1) - 0 - this.engine.actors[3][k].hitTimer * 2, this.engine.actors[3][k].posY - 15 - 0 + (ringSize >> 1) - this.engine.actors[3][k].hitTimer * 2, this.engine.actors[3][k].hitTimer * 4, this.engine.actors[3][k].hitTimer * 4, 0, 360);
            }
          }

        }

      }

      // Layer-3 drops are drawn after the farthest actor group and before group 2, so they sit
      // among the far actors.
      drawProjectilesByLayer(3, g);

      for (int k = 0; k < this.engine.actors[2].length; k++) {
        // Group 2 is drawn with no death or screen check here, so each draw call handles its own
        // visibility.
        this.engine.actors[2][k].draw(this.engine.actorAnimations[this.engine.actorKinds[2][k][0]], this.engine.actorFrames[this.engine.actorKinds[2][k][0]], g);
      }

      // Map layer 1 covers everything drawn so far.
      this.engine.cameras[0].drawLayer(1, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);

      g.setColor(0);
      // Bullet holes with a negative x are unused slots. The others are 2x2 black dots at world
      // position minus camera offset.
      for (int k = 0; k < this.engine.bulletHoles[1].length; k++) {
        if (this.engine.bulletHoles[1][k][0] >= 0) {
          g.fillRect(this.engine.bulletHoles[1][k][0] - this.engine.cameras[0].posX, this.engine.bulletHoles[1][k][1] - this.engine.cameras[0].posY, 2, 2);
        }
      }

      for (int k = 0; k < this.engine.actors[1].length; k++) {
        // Group 1 has the same on-screen test as group 3 and adds an enraged state.
        if ((!this.engine.actors[1][k].isDead) && (this.engine.actors[1][k] != null) && (this.engine.actors[1][k].posX < 240) && (this.engine.actors[1][k].posX > -this.engine.actors[1][k].width)) {
          // The mark blinks on even stateCounters[0] for flashing or enraged actors.
          if (((this.engine.actors[1][k].flashing) || (this.engine.actors[1][k].enraged)) && (this.engine.actors[1][k].stateCounters[0] % 2 == 0)) {
            g.drawImage(this.engine.images[6], this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1), this.engine.actors[1][k].posY - 20, 33);
            // Enraged actors get two extra marks 10 px to each side and effect 10 placed 100 px
            // above them. effects[10] is moved during painting, so its position follows the last
            // enraged actor drawn.
            if (this.engine.actors[1][k].enraged) {
              g.drawImage(this.engine.images[6], this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1) - 10, this.engine.actors[1][k].posY - 20, 33);
              g.drawImage(this.engine.images[6], this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1) + 10, this.engine.actors[1][k].posY - 20, 33);
              this.engine.effects[10].updatePosition(this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1), this.engine.actors[1][k].posY - 100);
              this.engine.effects[10].draw(this.engine.effectAnimations[6], this.engine.effectFrames[6], g);
            }

          }

          // In mission type 6 the first actor of group 1 always uses animation 25, whatever its
          // kind or the difficulty.
          if ((this.engine.missionType == 6) && (k == 0)) {
            this.engine.actors[1][k].draw(this.engine.actorAnimations[25], this.engine.actorFrames[25], g);
            // The bar's outline is 52 px wide and centred. The fill is (26 - stateCounters[0])*2
            // px, so a counter of 10 fills 32 px, and a counter of 26 leaves it empty.
            if (this.engine.actors[1][k].showBar) {
              g.setColor(255);
              g.drawRect(this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1) - 26, this.engine.actors[1][k].posY - 20 - 3, 52, 6);
              g.setColor(65535);
              g.fillRect(this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1) - 26, this.engine.actors[1][k].posY - 20 - 2, (26 - this.engine.actors[1][k].stateCounters[0]) * 2, 4);
            }
          } else if ((this.engine.actors[1][k].kind == 1) || (this.engine.actors[1][k].kind == 2) || (this.engine.actors[1][k].kind == 3))
          {
            this.engine.actors[1][k].draw(this.engine.actorAnimations[(this.engine.actorKinds[1][k][0] + this.engine.difficulty + (this.engine.difficulty == 2 ? -1 : 0))], this.engine.actorFrames[(this.engine.actorKinds[1][k][0] + this.engine.difficulty + (this.engine.difficulty == 2 ? -1 : 0))], g);
          } else if ((this.engine.actors[1][k].kind == 6) || (this.engine.actors[1][k].kind == 7))
          {
            this.engine.actors[1][k].draw(this.engine.actorAnimations[this.engine.actorKinds[1][k][0]], this.engine.actorFrames[this.engine.actorKinds[1][k][0]], g);
          }
          else {
            this.engine.actors[1][k].draw(this.engine.actorAnimations[(this.engine.actorKinds[1][k][0] + this.engine.difficulty)], this.engine.actorFrames[(this.engine.actorKinds[1][k][0] + this.engine.difficulty)], g);
          }if (this.engine.actors[1][k].showHealth) {
            if (this.engine.actors[1][k].health > 0) {
              // The ring image and pie match those drawn for group 3 above.
              g.drawImage(this.engine.playerSprite.powered || this.engine.superMode ? this.engine.images[9] : this.engine.images[2], 
                this.engine.actors[1][k].posX + (this.engine.actors[1][k].width - ringSize >> 1), this.engine.actors[1][k].posY - 15, 20);
              g.setColor(0);
              g.fillArc(this.engine.actors[1][k].posX + (this.engine.actors[1][k].width - ringSize >> 1) - 0, this.engine.actors[1][k].posY - 15 - 0, ringSize, ringSize, 0, this.engine.actors[1][k].health == this.engine.actors[1][k].maxHealth ? 0 : 360 - this.engine.actors[1][k].health * 360 / this.engine.actors[1][k].maxHealth);
            }

            // The mission-6 special actor never shows the hit ring. Every other actor uses the
            // same hitTimer window as group 3.
            if (((this.engine.missionType != 6) || (k != 0)) && (this.engine.actors[1][k].hitTimer * 4 < 40) && (this.engine.actors[1][k].hitTimer > 0) && (this.engine.playerSprite.aimState == 0) && (this.engine.actors[1][k].health > 0)) {
              g.setColor(16776960);
              g.drawArc(this.engine.actors[1][k].posX + (this.engine.actors[1][k].width >> 1) - 0 - this.engine.actors[1][k].hitTimer * 2, this.engine.actors[1][k].posY - 15 - 0 + (ringSize >> 1) - this.engine.actors[1][k].hitTimer * 2, this.engine.actors[1][k].hitTimer * 4, this.engine.actors[1][k].hitTimer * 4, 0, 360);
            }
          }

        }

      }

      // Layer-1 drops go above group 1 and below map layer 2.
      drawProjectilesByLayer(1, g);

      // Map layer 2, the nearest map layer, covers the mid actors.
      this.engine.cameras[0].drawLayer(2, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);

      for (int k = 0; k < this.engine.actors[0].length; k++) {
        // Group 0 is drawn in front of every map layer.
        this.engine.actors[0][k].draw(this.engine.actorAnimations[this.engine.actorKinds[0][k][0]], this.engine.actorFrames[this.engine.actorKinds[0][k][0]], g);
      }

      g.setColor(0);
      // Near bullet holes, index 0, are drawn on top of group 0.
      for (int k = 0; k < this.engine.bulletHoles[0].length; k++) {
        if (this.engine.bulletHoles[0][k][0] >= 0) {
          g.fillRect(this.engine.bulletHoles[0][k][0] - this.engine.cameras[0].posX, this.engine.bulletHoles[0][k][1] - this.engine.cameras[0].posY, 2, 2);
        }
      }
      // Effects 1 and 2 use the UI animation set chosen by uiAnimIndex[0], not the effect set.
      if (this.engine.effects[1].visible) {
        this.engine.effects[1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      if (this.engine.effects[2].visible) {
        this.engine.effects[2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      // Missile items go between effects 2 and 4.
      drawEffects(g);
      if (this.engine.effects[4].visible) {
        this.engine.effects[4].draw(this.engine.effectAnimations[4], this.engine.effectFrames[4], g);
      }
      if (this.engine.effects[6].visible) {
        this.engine.effects[6].draw(this.engine.effectAnimations[6], this.engine.effectFrames[6], g);
      }
      // The pop-up number is centred on effect 8's position. Its style chooses the 11-cell strip:
      // 0 uses images[3], 1 uses images[5] and any other value images[4].
      if (this.engine.effects[8].visible) {
        this.engine.effects[8].draw(this.engine.effectAnimations[7], this.engine.effectFrames[7], g);

        if (this.engine.effects[8].style == 0) {
          drawAlignedDigits(g, 
            "" + this.engine.popupNumber, 
            this.engine.effects[8].posX, 
            this.engine.effects[8].posY, 
            this.engine.images[3], 11, 0);
        }
        else if (this.engine.effects[8].style == 1) {
          drawAlignedDigits(g, 
            "" + this.engine.popupNumber, 
            this.engine.effects[8].posX, 
            this.engine.effects[8].posY, 
            this.engine.images[5], 11, 0);
        }
        else {
          drawAlignedDigits(g, 
            "" + this.engine.popupNumber, 
            this.engine.effects[8].posX, 
            this.engine.effects[8].posY, 
            this.engine.images[4], 11, 0);
        }
      }
      if (this.engine.effects[7].visible) {
        this.engine.effects[7].draw(this.engine.effectAnimations[6], this.engine.effectFrames[6], g);
      }
      // Mission HUD on hudForm's label9: type 0 shows a target marker and timer, 1 a timer, 2
      // kills/target, 3 secondary kills/target, 4 a timer with effect 0, 5 kills, and 6 "1/1" or
      // "0/1".
      switch (this.engine.missionType)
      {
      case 0:
        if (this.engine.effects[0].visible) {
          // images[8] is drawn at effect 0's position with anchor 0, which MIDP treats as
          // TOP|LEFT.
          g.drawImage(this.engine.images[8], this.engine.effects[0].posX, this.engine.effects[0].posY, 0);
          drawBlinkingNumber(g, this.engine.timeLeft, 
            this.engine.hudForm.find("label9").x, 
            this.engine.hudForm.find("label9").y + 
            (this.engine.hudForm.find("label9").height >> 1), 
            this.engine.images[3], this.engine.images[5], 
            11, this.engine.timers, 1);
        }

        if (this.engine.effects[5].visible)
          this.engine.effects[5].draw(this.engine.effectAnimations[5], this.engine.effectFrames[5], g);
        break;
      case 1:
        drawBlinkingNumber(g, this.engine.timeLeft, 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + 
          (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.images[3], this.engine.images[5], 11, this.engine.timers, 1); break;
      case 2:
        drawAlignedDigits(g, 
          this.engine.kills + "/" + this.engine.targetCount, 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.hudImages[3], 13, 1); break;
      case 3:
        drawAlignedDigits(g, 
          this.engine.secondaryKills + "/" + this.engine.targetCount, 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.hudImages[3], 13, 1); break;
      case 4:
        drawBlinkingNumber(g, this.engine.timeLeft, 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + 
          (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.images[3], this.engine.images[5], 11, this.engine.timers, 1);
        this.engine.effects[0].draw(this.engine.effectAnimations[0], this.engine.effectFrames[0], g);
        break;
      case 5:
        // Type 5 uses images[3] with 11 cells, unlike the 13-cell HUD strip used by types 2, 3 and
        // 6.
        drawAlignedDigits(g, 
          "" + this.engine.kills, 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.images[3], 11, 1);
        if (this.engine.effects[0].visible) {
          this.engine.effects[0].draw(this.engine.effectAnimations[8], this.engine.effectFrames[8], g);
        }
        if (this.engine.effects[5].visible) {
          this.engine.effects[5].draw(this.engine.effectAnimations[5], this.engine.effectFrames[5], g);
        }
        break;
      case 6:
        // Shows "1/1" only when result is exactly 1.
        drawAlignedDigits(g, this.engine.result == 1 ? "1/1" : "0/1", 
          this.engine.hudForm.find("label9").x, 
          this.engine.hudForm.find("label9").y + 
          (this.engine.hudForm.find("label9").height >> 1), 
          this.engine.hudImages[3], 13, 1);
      }

      // Tags are drawn above the world but below the player.
      drawTags(this.engine.spawnEntries, this.engine.images[3], g);
      // The player is drawn after every world layer and effect, so nothing in the level covers
      // them.
      this.engine.playerSprite.draw(this.engine.playerAnimations, this.engine.playerAnimIndex[0], g);

      // radar: enemies, the visible area and the mission target on a small map
      if ((this.engine.inventory[30] > 0) && (this.engine.radarVisible)) {
        int viewLeft = 0;

        // viewWidth is the width of the visible area on the radar: 240 screen px scaled to the 100 px
        // radar, i.e. 24000/mapWidth. A 2400 px map gives 10. The map width must be non-zero.
        int viewWidth = 24000 / this.engine.cameras[0].levelWidth;

        // The radar box is 100x60 at the screen's bottom-left (y 260 to 320), with a 2 px border.
        drawFramedRect(0, 260, 100, 60, 2, 602141, 8765020, 5208602, g);
        g.setColor(16711680);
        // Group 3 dots sit on the row at y 275 and group 1 dots at y 290. x is world x scaled to
        // 100 px, so onGroundX 1200 on a 2400 px level gives 50. Every 5th (group 3) or 6th (group
        // 1) tick of timers[8] each dot jitters by a random amount, with k passed as well.
        for (int k = 0; k < this.engine.actors[3].length; k++) {
          if (!this.engine.actors[3][k].isDead) {
            g.fillArc(this.engine.actors[3][k].onGroundX * 100 / this.engine.cameras[0].levelWidth, 15 + 
              260 + (this.engine.timers[8] % 5 == 0 ? GraphicsUtil.randomIndexed(3, k) : 0), 3, 3, 0, 360);
          }
        }

        for (int k = 0; k < this.engine.actors[1].length; k++) {
          if (!this.engine.actors[1][k].isDead) {
            g.fillArc(this.engine.actors[1][k].onGroundX * 100 / this.engine.cameras[0].levelWidth, 30 + 
              260 + (
              this.engine.timers[8] % 6 == 0 ? GraphicsUtil.randomIndexed(3, k) : 0), 3, 3, 0, 360);
          }
        }

        // Left edge of the viewport box is the player's world x scaled to the radar minus 8,
        // clamped to 3..100-viewWidth. A player at world x 1200 on a 2400 px map gives 42.
        if ((viewLeft = (this.engine.playerSprite.posX + this.engine.cameras[0].posX) * 100 / this.engine.cameras[0].levelWidth - 8) < 3) {
          // Keeps the box clear of the radar's 2 px left border.
          viewLeft = 3;
        }
        else if (viewLeft > 100 - viewWidth) {
          // Keeps the box's right edge inside the 100 px radar.
          viewLeft = 100 - viewWidth;
        }

        g.setColor(16777215);
        g.drawRect(viewLeft, 260 + 2, viewWidth, 56);
        // The target marker sits on the row at y 300: effect 0's position for types 0, 4 and 5,
        // and the first group-1 actor while it lives for type 6.
        switch (this.engine.missionType)
        {
        case 0:
        case 4:
        case 5:
          if (this.engine.effects[0].visible)
            g.drawRect(this.engine.effects[0].onGroundX * 100 / this.engine.cameras[0].levelWidth, 260 + 40, 4, 3); break;
        case 6:
          if (!this.engine.actors[1][0].isDead) {
            g.drawRect(this.engine.actors[1][0].onGroundX * 100 / this.engine.cameras[0].levelWidth, 260 + 40, 4, 3);
          }
        }
      }

      // The HUD form is painted after the radar, so it covers the radar where they overlap.
      this.engine.hudForm.paint(g, 0, 0);

      // HUD numbers use alignment 1, so each starts at the label's left edge and is centred on its
      // vertical middle.
      drawAlignedDigits(g, 
        "" + this.engine.stageNumber, 
        this.engine.hudForm.find("label1").x, 
        this.engine.hudForm.find("label1").y + (this.engine.hudForm.find("label1").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      // Clip size shows as ":;" when inventory[86] > 0 or in superMode. ':' and ';' are cells 11
      // and 12 of the 13-cell HUD strip.
      drawAlignedDigits(g, 
        this.engine.playerSprite.ammo + "/" + (this.engine.inventory[86] > 0 ? ":;" : this.engine.superMode ? ":;" : "" + this.engine.playerSprite.clipSize), 
        this.engine.hudForm.find("label3").x, 
        this.engine.hudForm.find("label3").y + (this.engine.hudForm.find("label3").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      // inventory[29] is shown directly as a count on label5.
      drawAlignedDigits(g, 
        "" + this.engine.inventory[29], 
        this.engine.hudForm.find("label5").x, 
        this.engine.hudForm.find("label5").y + (this.engine.hudForm.find("label5").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      drawAlignedDigits(g, 
        "" + this.engine.kills, 
        this.engine.hudForm.find("label7").x, 
        this.engine.hudForm.find("label7").y + (this.engine.hudForm.find("label7").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      // The damage flash counts timers[3] up once per painted frame and draws a red border on even
      // counts. It ends when the count reaches timers[13]. With timers[13] = 6 the border shows at
      // counts 0, 2 and 4 and the flag clears at 6.
      if (this.engine.damageFlash) {
        if (this.engine.timers[3] == this.engine.timers[13]) {
          this.engine.damageFlash = false;
        } else {
          if (this.engine.timers[3] % 2 == 0) {
            drawBorder(16711680, g);
          }
          this.engine.timers[3] += 1;
        }
      }
      else this.engine.timers[3] = 0;

      // The charge bar is a frame image centred at y 60 with one 10 px step per tenth of
      // maxCharge.
      if (this.engine.charge > 0) {
        g.drawImage(this.engine.hudImages[5], 120, 60, 17);
        // barCount = charge / (maxCharge/10). With maxCharge 200 and charge 75 that is 3 markers
        // at x 70, 80 and 90. maxCharge must be at least 10, or the divisor is zero.
        int k = 0; for (int barCount = this.engine.charge / (this.engine.playerSprite.maxCharge / 10); k < barCount; k++) {
          g.drawImage(this.engine.hudImages[4], 70 + k * 10, 63, 20);
        }

      }

      if (this.engine.effects[9].visible) {
        this.engine.effects[9].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g);
      }

      // hintTicks is advanced here during painting, once per frame.
      if (this.engine.showControlHint) {
        this.engine.hintTicks += 1;
        String[] hintLines = { "3键换枪，0键扔雷" };
        // The hint runs for (240 + (length+1)*charWidth)/scrollSpeed*3 - 10 frames. With 9
        // characters, charWidth 12 and scrollSpeed 4 that is 360/4*3 - 10 = 260. scrollSpeed must
        // be non-zero.
        if (this.engine.hintTicks < 
          (240 + (hintLines[0].length() + 1) * this.charWidth) / this.engine.scrollSpeed * 3 - 10) {
          g.setColor(65280);
          // Scroll slot 1 carries the hint's offset, and the engine's scrollReset flags restart
          // it.
          drawScrollingText(hintLines, 0, 0, 80 + this.lineSpacing, 240, g, this.engine.scrollOffsets, 1, this.engine.scrollReset);
        }
        else
        {
          // When time is up the hint is hidden, its tick count cleared and scroll slot 1 moved
          // back to the right edge, ready for the next time it is shown.
          this.engine.showControlHint = false;
          this.engine.hintTicks = 0;
          this.engine.scrollOffsets[1] = 240;
        }
      }
      if (this.engine.result == -1) return;
      break;
    case 4:
      // Phase 4 shows only the wipe. timers[0] drives its steps.
      drawTransition(this.engine.timers[0], g);
    }
  }

  private void drawProjectilesByLayer(int layer, Graphics g)
  {
    // A drop is drawn when it is on the given layer, visible and horizontally on screen. Its
    // onGroundX minus the camera x must lie between -width and 240. All drops share effect
    // animation 2.
    for (int i = 0; i < this.engine.drops.length; i++)
      if ((this.engine.drops[i].layer == layer) && (this.engine.drops[i].visible) && (this.engine.drops[i].onGroundX - this.engine.cameras[0].posX > -this.engine.drops[i].width) && (this.engine.drops[i].onGroundX - this.engine.cameras[0].posX < 240))
        this.engine.drops[i].draw(this.engine.effectAnimations[2], this.engine.effectFrames[2], g);
  }

  private static void drawTags(int[][] entries, Image digitStrip, Graphics g)
  {
    // Entries whose [0] is negative are skipped. The others draw "/" and the value from [6] at
    // ([1],[2]). The '/' is strip cell 0, drawn as a leading glyph.
    for (int i = 0; i < entries.length; i++)
      if (entries[i][0] >= 0)
        drawDigits(g, "/" + entries[i][6], entries[i][1], entries[i][2], digitStrip, 11);
  }

  private void drawEffects(Graphics g)
  {
    // Only visible missile items are drawn, all with effect animation 4.
    for (int i = 0; i < this.engine.missileItems.length; i++)
      if (this.engine.missileItems[i].visible)
        this.engine.missileItems[i].draw(this.engine.effectAnimations[4], this.engine.effectFrames[4], g);
  }

  /**
   * Draws eight nested 1 px rectangles, giving an 8 px frame along every edge.
   */
  private static void drawBorder(int color, Graphics g)
  {
    for (int i = 0; i < 8; i++) {
      g.setColor(color);
      // MIDP drawRect covers width+1 pixels, so the outermost rectangle's right and bottom sides
      // fall at x 240 and y 320, one pixel past the screen.
      g.drawRect(i, i, 240 - 2 * i, 320 - 2 * i);
    }
  }

  public final void drawAirCombat(Graphics g)
  {
    // Phases 1 and 2 draw the level and phase 4 the wipe. Phase 0 and any other phase draw nothing
    // here.
    switch (this.engine.phase)
    {
    case 1:
    case 2:
      fillScreen(this.engine.backgroundColors[this.engine.backgroundIndex], g);

      // All three map layers are drawn clipped to the 240 px width before any actor, so in this
      // mode actors always appear in front of the map.
      this.engine.cameras[0].drawLayerClipped(0, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);
      this.engine.cameras[0].drawLayerClipped(1, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);
      this.engine.cameras[0].drawLayerClipped(2, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);

      for (int i = 0; i < this.engine.actors[0].length; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      // Bullets and one-shot effects go above group 0 and below the HUD.
      drawTrails(g);

      this.engine.hudForm.paint(g, 0, 0);
      drawAlignedDigits(g, 
        "" + this.engine.stageNumber, 
        this.engine.hudForm.find("label1").x, 
        this.engine.hudForm.find("label1").y + (this.engine.hudForm.find("label1").height >> 1), 
        this.engine.hudImages[3], 13, 1);
      // label3 shows kills over targetCount, for example "4/10".
      drawAlignedDigits(g, 
        this.engine.kills + "/" + this.engine.targetCount, 
        this.engine.hudForm.find("label3").x, 
        this.engine.hudForm.find("label3").y + (this.engine.hudForm.find("label3").height >> 1), 
        this.engine.hudImages[3], 13, 1);
      if (this.engine.effects[4].visible)
        this.engine.effects[4].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  private void drawTrails(Graphics g)
  {
    // bullets[i][j] is one bullet. [0] >= 0 marks it live and [1],[2] give its position. Group 0
    // bullets all reuse effects[0] and the other groups effects[1]: the sprite is moved before
    // each draw.
    for (int i = 0; i < this.engine.bullets.length; i++) {
      for (int j = 0; j < this.engine.bullets[i].length; j++) {
        if (this.engine.bullets[i][j][0] >= 0)
          if (i == 0) {
            this.engine.effects[0].updatePosition(this.engine.bullets[i][j][1], this.engine.bullets[i][j][2]);
            this.engine.effects[0].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
          }
          else {
            this.engine.effects[1].updatePosition(this.engine.bullets[i][j][1], this.engine.bullets[i][j][2]);
            this.engine.effects[1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
          }
      }
    }
    // At most one one-shot effect plays per frame, with effect 2 first. Its flag is cleared once
    // its sprite reports finished, and effect 3 plays only while effect 2's flag is off.
    if (this.engine.secondEffectPlaying) {
      this.engine.effects[2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      if (this.engine.effects[2].finished)
        this.engine.secondEffectPlaying = false;
    }
    else if (this.engine.thirdEffectPlaying) {
      this.engine.effects[3].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      if (this.engine.effects[3].finished)
        this.engine.thirdEffectPlaying = false;
    }
  }

  public final void drawGroundToAir(Graphics g)
  {
    switch (this.engine.phase)
    {
    case 1:
    case 2:
      fillScreen(this.engine.backgroundColors[this.engine.backgroundIndex], g);

      // Unlike drawAirCombat, the layers are drawn without the 240 px clip.
      this.engine.cameras[0].drawLayer(0, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);
      this.engine.cameras[0].drawLayer(1, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);
      this.engine.cameras[0].drawLayer(2, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g);

      for (int i = 0; i < this.engine.actors[0].length; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      // The player is drawn after group 0 and before the HUD.
      this.engine.playerSprite.draw(this.engine.playerAnimations, this.engine.playerAnimIndex[0], g);
      this.engine.hudForm.paint(g, 0, 0);

      // The timer blinks between images[0] and images[1] in its last seconds, through
      // drawBlinkingNumber.
      drawBlinkingNumber(g, this.engine.timeLeft, this.engine.hudForm.find("label5").x, this.engine.hudForm.find("label5").y + (this.engine.hudForm.find("label5").height >> 1), this.engine.images[0], this.engine.images[1], 11, this.engine.timers, 1);

      drawAlignedDigits(g, 
        this.engine.playerSprite.ammo + "/" + (this.engine.inventory[86] > 0 ? ":;" : this.engine.superMode ? ":;" : "" + this.engine.playerSprite.clipSize), 
        this.engine.hudForm.find("label1").x, 
        this.engine.hudForm.find("label1").y + (this.engine.hudForm.find("label1").height >> 1), 
        this.engine.hudImages[3], 13, 1);
      drawAlignedDigits(g, 
        "" + this.engine.kills, 
        this.engine.hudForm.find("label3").x, 
        this.engine.hudForm.find("label3").y + (this.engine.hudForm.find("label3").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      if (this.engine.charge > 0) {
        g.drawImage(this.engine.hudImages[5], 120, 60, 17);
        // Same charge meter as drawGameplay, so maxCharge must be at least 10.
        int j = 0; for (int barCount = this.engine.charge / (this.engine.playerSprite.maxCharge / 10); j < barCount; j++) {
          g.drawImage(this.engine.hudImages[4], 70 + j * 10, 63, 20);
        }
      }

      if (this.engine.effects[0].visible)
        this.engine.effects[0].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  public final void drawGoldGrab(Graphics g)
  {
    switch (this.engine.phase)
    {
    case 1:
    case 2:
      fillScreen(this.engine.backgroundColors[this.engine.backgroundIndex], g);

      this.engine.cameras[0].drawLayerClipped(0, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);
      this.engine.cameras[0].drawLayerClipped(1, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);
      this.engine.cameras[0].drawLayerClipped(2, this.engine.mapTiles[this.engine.mapIndex], this.engine.mapData[this.engine.mapIndex], g, 240);

      // bonusData[i][0] picks how an item is drawn: 2 moves and draws effects[0], 1 moves and
      // draws actors[0][1], and any other value draws sceneImages[kind]. [4] and [5] give the
      // position.
      for (int i = 0; i < this.engine.bonusData.length; i++) {
        if (this.engine.bonusData[i][0] == 2) {
          this.engine.effects[0].updatePosition(this.engine.bonusData[i][4], this.engine.bonusData[i][5]);
          this.engine.effects[0].draw(this.engine.effectAnimations[2], this.engine.effectFrames[2], g);
        }
        else if (this.engine.bonusData[i][0] == 1) {
          this.engine.actors[0][1].updatePosition(this.engine.bonusData[i][4], this.engine.bonusData[i][5]);
          this.engine.actors[0][1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
        }
        else {
          g.drawImage(this.engine.sceneImages[this.engine.bonusData[i][0]], this.engine.bonusData[i][4], this.engine.bonusData[i][5], 0);
        }
      }
      if (this.engine.effects[1].visible) {
        this.engine.effects[1].draw(this.engine.effectAnimations[4], this.engine.effectFrames[4], g);
      }

      // actors[0][0] is drawn after every bonus item, so it stays in front of them.
      this.engine.actors[0][0].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);

      this.engine.hudForm.paint(g, 0, 0);

      drawBlinkingNumber(g, this.engine.timeLeft, this.engine.hudForm.find("label5").x, this.engine.hudForm.find("label5").y + (this.engine.hudForm.find("label5").height >> 1), this.engine.images[3], this.engine.images[1], 11, this.engine.timers, 1);

      drawAlignedDigits(g, 
        "" + this.engine.stageNumber, 
        this.engine.hudForm.find("label1").x, 
        this.engine.hudForm.find("label1").y + (this.engine.hudForm.find("label1").height >> 1), 
        this.engine.hudImages[3], 13, 1);
      // In this mode label3 shows the reward collected so far.
      drawAlignedDigits(g, 
        "" + this.engine.reward, 
        this.engine.hudForm.find("label3").x, 
        this.engine.hudForm.find("label3").y + (this.engine.hudForm.find("label3").height >> 1), 
        this.engine.hudImages[3], 13, 1);

      // Tags are drawn over the HUD in this mode.
      drawTags(this.engine.spawnEntries, this.engine.images[3], g);
      if (this.engine.effects[2].visible)
        this.engine.effects[2].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  public final void drawTutorialScreen(Graphics g)
  {
    switch (this.engine.phase)
    {
    case 0:
      // On the first tutorial page the slider is drawn at difficulty 0. Later pages show only the
      // title, box and skip label.
      switch (this.engine.tutorialPage)
      {
      case 0:
        drawSliderBar(110, 0, g);
      }
      GraphicsUtil.drawOutlinedString(g, "教学提示", 120, 20, 12403989, 16777215);
      // Framed hint box in the lower half of the screen, matching the radar frame colours.
      drawFramedRect(2, 160, 235, 123, 2, 602141, 8765020, 5208602, g);
      g.setColor(4765832);

      g.setColor(15972160);
      // An empty left label and a "skip" label anchored at the bottom-right corner, with no inset.
      drawLabels(g, "", "跳过", 0, 15972160); break;
    case 1:
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      drawSliderBar(110, this.engine.difficulty, g);
      // The countdown goes 82 px right and 40 px down from the frame, as two digits 11 px apart.
      drawNumberRight(this.engine.actors[0][0].posX + 82, this.engine.actors[0][0].posY + 40, this.engine.images[0], 11, this.engine.timeLeft, 11, g);
      // While actors[0][1] is hidden, a marker steps across the slots every 4 ticks of timers[1].
      // Difficulty 0 uses odd slots 1, 3 and 5, difficulty 1 even slots 0 to 6, and difficulty 2
      // slots 0 to 6. With timers[1] = 20 at difficulty 0: 20/4 = 5, 5 % 3 = 2, 2*2+1 = slot 5.
      if (!this.engine.actors[0][1].visible) {
        switch (this.engine.difficulty) {
        case 0:
          g.drawImage(this.engine.images[1], this.engine.actors[0][0].posX + this.engine.slotOffsets[(this.engine.timers[1] / 4 % 3 * 2 + 1)] + 3, this.engine.actors[0][0].posY + 166, 17);
          break;
        case 1:
          g.drawImage(this.engine.images[1], this.engine.actors[0][0].posX + this.engine.slotOffsets[(this.engine.timers[1] / 4 % 4 * 2)] + 3, this.engine.actors[0][0].posY + 166, 17);
          break;
        case 2:
          g.drawImage(this.engine.images[1], this.engine.actors[0][0].posX + this.engine.slotOffsets[(this.engine.timers[1] / 4 % 7)] + 3, this.engine.actors[0][0].posY + 166, 17);
        }
      }
      // actors[0][1] uses the second UI animation index.
      this.engine.actors[0][1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[1]], this.engine.uiFrames[this.engine.uiAnimIndex[1]], g); break;
    case 2:
      fillScreen(0, g);

      // answerState 0 shows the countdown only on every third tick of timers[0], so it blinks.
      if (this.engine.answerState == 0) {
        drawSliderBar(110, this.engine.difficulty, g);
        if (this.engine.timers[0] % 3 == 0) {
          drawNumberRight(this.engine.actors[0][0].posX + 82, this.engine.actors[0][0].posY + 40, this.engine.images[0], 11, this.engine.timeLeft, 11, g);
        }
      }
      else if (this.engine.answerState == 1) {
        // answerState 1 counts timeLeft down by one every second tick of timers[0]. This happens
        // in paint, so the count depends on paint frequency.
        if (this.engine.timers[0] % 2 == 0) {
          this.engine.timeLeft -= 1;
        }
        drawSliderBar(110, this.engine.difficulty, g);
        drawNumberRight(this.engine.actors[0][0].posX + 82, this.engine.actors[0][0].posY + 40, this.engine.images[0], 11, this.engine.timeLeft, 11, g);
      }

      // The answer box appears for any answerState other than 2. Its slot uses the same mapping
      // per difficulty as drawSliderBar's cursor.
      if (this.engine.answerState != 2) {
        int slotX = 0;

        switch (this.engine.difficulty)
        {
        case 0:
          slotX = this.engine.slotOffsets[(this.engine.answerSlot * 2 + 1)];
          break;
        case 1:
          slotX = this.engine.slotOffsets[(this.engine.answerSlot * 2)];
          break;
        case 2:
          slotX = this.engine.slotOffsets[this.engine.answerSlot];
        }

        g.setColor(858402);

        // The 13x15 box sits 134 px below the frame's top, at the chosen slot's offset.
        g.fillRect(this.engine.actors[0][0].posX + slotX, this.engine.actors[0][0].posY + 110 + 24, 13, 15);
      }

      if (this.engine.effects[0].visible)
        this.engine.effects[0].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  public final void drawPasswordScreen(Graphics g)
  {
    String firstLevelLabel = "一级密码：";
    String secondLevelLabel = "二级密码：";
    switch (this.engine.phase)
    {
    case 1:
    case 2:
      fillScreen(0, g);

      this.engine.actors[0][0].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      g.setColor(2917632);
      // The label text depends on passwordLevel. Anchor 36 is BOTTOM|LEFT, 2 px above the digit
      // row.
      g.drawString(this.engine.passwordLevel == 0 ? firstLevelLabel : secondLevelLabel, 40, this.engine.actors[0][0].posY + 80 - 2, 36);

      // The row being typed is passwordLevel + 1 when one password is stored and passwordLevel + 2
      // otherwise. Level 0 with one stored password uses row 1. Entries of -1 are not yet typed
      // and are skipped.
      for (int i = 0; i < this.engine.passwordDigits[(this.engine.passwordLevel + (this.engine.passwordCount == 1 ? 1 : 2))].length; i++) {
        if (this.engine.passwordDigits[(this.engine.passwordLevel + (this.engine.passwordCount == 1 ? 1 : 2))][i] != -1) {
          drawDigits(g, 
            "" + this.engine.passwordDigits[(this.engine.passwordLevel + (this.engine.passwordCount == 1 ? 1 : 2))][i], 
            this.engine.actors[0][0].posX + 40 + i * 11, 
            this.engine.actors[0][0].posY + 80, 
            this.engine.images[0], 11);
        }
      }
      // The cursor sprite is placed at keypadPositions[keypadIndex], relative to the keypad frame,
      // only while it is visible.
      if (this.engine.keypadCursorVisible) {
        this.engine.actors[0][1].updatePosition(this.engine.actors[0][0].posX + this.engine.keypadPositions[this.engine.keypadIndex][0], this.engine.actors[0][0].posY + this.engine.keypadPositions[this.engine.keypadIndex][1]);
        this.engine.actors[0][1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      // Keypad key i is labelled with the number i, so a position's index is the digit it stands
      // for.
      for (int i = 0; i < this.engine.keypadPositions.length; i++) {
        drawDigits(g, 
          "" + i, 
          this.engine.actors[0][0].posX + this.engine.keypadPositions[i][0] + 3, 
          this.engine.actors[0][0].posY + this.engine.keypadPositions[i][1] + 1, 
          this.engine.images[1], 11);
      }

      // While inventory[31] > 0 the stored passwords are listed from y 240, one row per stored
      // password, 19 px apart.
      if (this.engine.inventory[31] > 0) {
        for (int i = 0; i < this.engine.passwordCount; i++) {
          for (int j = 0; j < this.engine.passwordDigits[i].length; j++) {
            drawDigits(g, 
              "" + this.engine.passwordDigits[i][j], 
              70 + j * 11, 
              240 + i * 19, 
              this.engine.images[0], 11);
          }
        }
      }
      // The timer is drawn at (200,30) and switches to images[2] in its last seconds.
      drawBlinkingNumber(g, this.engine.timeLeft, 200, 30, this.engine.images[1], this.engine.images[2], 11, this.engine.timers, 1);
      if (this.engine.effects[0].visible)
        this.engine.effects[0].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    // Phase 3 lists the stored passwords with their labels, 60 px apart.
    case 3:
      fillScreen(0, g);
      g.setColor(2917632);
      for (int i = 0; i < this.engine.passwordCount; i++) {
        g.drawString(i == 0 ? firstLevelLabel : secondLevelLabel, 20, 80 + i * 60, 36);
        for (int j = 0; j < this.engine.passwordDigits[i].length; j++) {
          // Row 0's entry decides whether column j is drawn in every row, so a -1 in row 0 hides
          // that column in all rows.
          if (this.engine.passwordDigits[0][j] != -1)
            drawDigits(g, "" + this.engine.passwordDigits[i][j], 20 + j * 11, 80 + i * 60, this.engine.images[0], 11);
        }
      }  break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  public final void drawScope(Graphics g)
  {
    switch (this.engine.phase)
    {
    case 1:
    case 2:
      fillScreen(0, g);
      // sniperGroup picks both the actor group and the animation: 2 for layer 1, 13 otherwise.
      this.engine.actors[this.engine.sniperGroup][0].draw(this.engine.actorAnimations[(this.engine.sniperGroup == 1 ? 2 : 13)], this.engine.actorFrames[(this.engine.sniperGroup == 1 ? 2 : 13)], g);

      // images[0] goes over the target at the origin, and the player's sprite is drawn above it.
      g.drawImage(this.engine.images[0], 0, 0, 0);
      this.engine.playerSprite.draw(this.engine.playerAnimations, this.engine.playerAnimIndex[0], g);

      // The remaining time shows as two digits 14 px apart and is hidden once negative.
      if (this.engine.timeLeft >= 0) {
        drawNumberRight(82, 19, 
          this.engine.images[1], 14, this.engine.timeLeft, 11, g);
      }
      if (this.engine.effects[0].visible)
        this.engine.effects[0].draw(this.engine.effectAnimations[9], this.engine.effectFrames[9], g); break;
    case 4:
      drawTransition(this.engine.timers[0], g);
    }
  }

  public final void drawRoundSummary(Graphics g)
  {
    switch (this.engine.phase) {
    // Phase 0 draws the title and an empty framed box on whatever is already on screen, without a
    // background fill.
    case 0:
      GraphicsUtil.drawOutlinedString(g, "教学提示", 120, 20, 12403989, 16777215);
      drawFramedRect(2, 160, 235, 123, 2, 602141, 8765020, 5208602, g);
      break;
    case 1:
      fillScreen(0, g);
      g.drawImage(this.engine.images[0], 0, 0, 20);
      // Colour for the optional highlight rectangle.
      g.setColor(16733184);

      // highlightRects rows are x, y, width and height, and highlightIndex chooses the row.
      if (this.engine.highlightVisible) {
        g.drawRect(this.engine.highlightRects[this.engine.highlightIndex][0], this.engine.highlightRects[this.engine.highlightIndex][1], this.engine.highlightRects[this.engine.highlightIndex][2], this.engine.highlightRects[this.engine.highlightIndex][3]);
      }

      // Actors 0 and 1 use the second UI animation index and actors 2 to 5 the first.
      for (int i = 0; i < 2; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[1]], this.engine.uiFrames[this.engine.uiAnimIndex[1]], g);
      }
      for (int i = 2; i < 6; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }

      // Actors 0, 2 and 1 are drawn a second time so they sit on top of the others.
      this.engine.actors[0][0].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[1]], this.engine.uiFrames[this.engine.uiAnimIndex[1]], g);
      this.engine.actors[0][2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      this.engine.actors[0][1].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[1]], this.engine.uiFrames[this.engine.uiAnimIndex[1]], g);

      // actors[0][8] shows only while timers[1] is below 40.
      if (this.engine.timers[1] < 40) {
        this.engine.actors[0][8].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      break;
    case 2:
      // Phase 2 draws over the background image without clearing the screen first.
      g.drawImage(this.engine.images[0], 0, 0, 20);
      g.setColor(16733184);

      if (this.engine.highlightVisible) {
        g.drawRect(this.engine.highlightRects[this.engine.highlightIndex][0], this.engine.highlightRects[this.engine.highlightIndex][1], this.engine.highlightRects[this.engine.highlightIndex][2], this.engine.highlightRects[this.engine.highlightIndex][3]);
      }

      for (int i = 3; i < 6; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }

      g.setColor(9, 48, 29);
      // The summary box begins 5 characters left of centre and two lines above it and is 177x152.
      // Its fill is drawn before the frame so the frame stays visible.
      g.fillRect(120 - 5 * this.charWidth, 160 - 2 * this.lineSpacing - 6, 177, 152);
      drawFramedRect(120 - 5 * this.charWidth, 160 - 2 * this.lineSpacing - 6, 177, 152, 2, 602141, 8765020, 5208602, g);

      g.setColor(233, 174, 19);
      // Labels are anchored BASELINE|RIGHT (72) and values BASELINE|LEFT (68) at the same x, so
      // each label ends where its value begins.
      g.drawString("本轮支出：", 120 + 2 * this.charWidth, 160 - this.lineSpacing - 5, 72);
      // Costs and income are shown ×100, so roundCost 3 reads "300".
      g.drawString(String.valueOf(this.engine.roundCost * 100).toString(), 120 + 2 * this.charWidth, 160 - this.lineSpacing - 5, 68);
      g.drawString("本轮收入：", 120 + 2 * this.charWidth, 160, 72);
      g.drawString(String.valueOf(this.engine.roundIncome * 100).toString(), 120 + 2 * this.charWidth, 160, 68);
      g.drawString("合计报酬：", 120 + 2 * this.charWidth, 160 + this.lineSpacing + 5, 72);
      // The net can be negative: income 2 and cost 5 show "-300".
      g.drawString(String.valueOf((this.engine.roundIncome - this.engine.roundCost) * 100).toString(), 120 + 2 * this.charWidth, 160 + this.lineSpacing + 5, 68);

      // The continue prompt is hidden whenever timers[1] is a multiple of 5, so it blinks.
      if (this.engine.timers[1] % 5 != 0)
        g.drawString("按0键继续", 120, 246, 65);
      break;
    case 3:
      fillScreen(0, g);
      g.drawImage(this.engine.images[0], 0, 0, 20);
      // The highlight colour changes on every third tick of timers[1].
      g.setColor(this.engine.timers[1] % 3 == 0 ? 16733184 : 255);

      if (this.engine.highlightVisible) {
        g.drawRect(this.engine.highlightRects[this.engine.highlightIndex][0], this.engine.highlightRects[this.engine.highlightIndex][1], this.engine.highlightRects[this.engine.highlightIndex][2], this.engine.highlightRects[this.engine.highlightIndex][3]);
      }

      g.setColor(16777215);
      // Only prizes above zero are shown, ×100, at their positions anchored TOP|LEFT, 3 px up.
      for (int i = 0; i < this.engine.prizes.length; i++) {
        if (this.engine.prizes[i] > 0) {
          g.drawString("" + (this.engine.prizes[i] * 100), this.engine.prizePositions[i][0], this.engine.prizePositions[i][1] - 3, 20);
        }

      }

      for (int i = 3; i < 6; i++) {
        this.engine.actors[0][i].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }

      g.setColor(65280);

      // Money is drawn with a leading '/', strip cell 0, starting at x 10, about a line above the
      // bottom.
      drawDigits(g, "/" + this.engine.money, 10, 320 - this.lineSpacing - 12, this.engine.images[1], 11);

      this.engine.actors[0][7].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);

      // When timers[9] reaches timers[19], painting resets timers[9] and sets menuState to 0.
      if (this.engine.timers[9] == this.engine.timers[19]) {
        this.engine.timers[9] = 0;
        this.engine.menuState = 0;
      }

      // An empty left label and a "leave" label at the bottom-right corner.
      drawLabels(g, "", "离开", 0, 15972160); break;
    }
  }

  public final void drawOverlay(Graphics g)
  {
    // One form is painted per menuState. 15 is the dialog, 11, 12, 13, 16, 17 and 22 the options,
    // 9 and 10 the info form with effect 0, and 6, 7, 8, 14, 18, 21 and 23 the confirm form. Any
    // other positive state uses menuForm, and 0 or below draws nothing.
    if (this.engine.menuState == 15) {
      if (null != this.engine.dialogForm) {
        this.engine.dialogForm.paint(g, 0, 0);
      }

    }
    else if ((this.engine.menuState == 11) || (this.engine.menuState == 12) || (this.engine.menuState == 13) || (this.engine.menuState == 16) || (this.engine.menuState == 17) || (this.engine.menuState == 22))
    {
      // Each form is checked for null before painting, so a state without a loaded form draws
      // nothing.
      if (null != this.engine.optionsForm)
        this.engine.optionsForm.paint(g, 0, 0);
    } else {
      if ((this.engine.menuState == 9) || (this.engine.menuState == 10)) {
        if (null != this.engine.infoForm) {
          this.engine.infoForm.paint(g, 0, 0);
        }
        if (null != this.engine.effects[0]) {
          // The info overlay adds effect 0 with effect animation 10 over the form.
          this.engine.effects[0].draw(this.engine.effectAnimations[10], this.engine.effectFrames[10], g);
        }

      }
      else if ((this.engine.menuState == 6) || (this.engine.menuState == 14) || (this.engine.menuState == 17) || (this.engine.menuState == 18) || (this.engine.menuState == 21) || (this.engine.menuState == 23) || (this.engine.menuState == 7) || (this.engine.menuState == 8))
      {
        if (null != this.engine.confirmForm) {
          this.engine.confirmForm.paint(g, 0, 0);
        }

      }
      else if ((this.engine.menuState > 0) && (null != this.engine.menuForm))
        this.engine.menuForm.paint(g, 0, 0);
    }
  }

  /**
   * Draws the slider frame, the slot markers for the given difficulty at offsetY px below the
   * frame's top, and the cursor on cursorSlot.
   */
  private void drawSliderBar(int offsetY, int difficulty, Graphics g)
  {
    // actors[0][0] is the slider frame. Its position is the origin for every slot offset.
    this.engine.actors[0][0].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
    switch (difficulty)
    {
    case 0:
      for (int i = 0; i < this.engine.slotOffsets.length; i++) {
        // (i - 1) % 2 is 0 only for odd i. At i = 0 Java gives -1, so difficulty 0 marks slots 1,
        // 3, 5 and so on.
        if ((i - 1) % 2 == 0) {
          // A single marker sprite, actors[0][3], is moved and drawn once per slot.
          this.engine.actors[0][3].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[i], this.engine.actors[0][0].posY + offsetY);
          this.engine.actors[0][3].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
        }
      }
      // At difficulty 0 cursor slot n sits at offset index 2n+1, so slot 2 uses slotOffsets[5].
      this.engine.actors[0][2].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[(this.engine.cursorSlot * 2 + 1)], this.engine.actors[0][0].posY + offsetY);
      this.engine.actors[0][2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g); break;
    case 1:
      for (int i = 0; i < this.engine.slotOffsets.length; i++) {
        // Difficulty 1 marks the even slots, and cursor slot n maps to offset 2n.
        if (i % 2 == 0) {
          this.engine.actors[0][3].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[i], this.engine.actors[0][0].posY + offsetY);
          this.engine.actors[0][3].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
        }
      }
      this.engine.actors[0][2].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[(this.engine.cursorSlot * 2)], this.engine.actors[0][0].posY + offsetY);
      this.engine.actors[0][2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g); break;
    case 2:
      // Difficulty 2 marks every slot, and the cursor index is used as is.
      for (int i = 0; i < this.engine.slotOffsets.length; i++) {
        this.engine.actors[0][3].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[i], this.engine.actors[0][0].posY + offsetY);
        this.engine.actors[0][3].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
      }
      this.engine.actors[0][2].updatePosition(this.engine.actors[0][0].posX + this.engine.slotOffsets[this.engine.cursorSlot], this.engine.actors[0][0].posY + offsetY);
      this.engine.actors[0][2].draw(this.engine.uiAnimations[this.engine.uiAnimIndex[0]], this.engine.uiFrames[this.engine.uiAnimIndex[0]], g);
    }
  }

  private void drawTransition(int step, Graphics g)
  {
    g.setColor(0);

    // The transition is driven by step. At 19 it blacks the screen. From 11 to 18 it draws a
    // black band centred on y 160 whose edge moves 16 px per call. From 1 to 10 it draws a 3 px
    // line whose left end moves 24 px per call. Below 1 it ends the transition and resets the
    // panel values.
    if (step < 1) {
      // Ends the transition through the engine, then puts the line and band positions back to the
      // right edge and centre for the next one.
      this.engine.finishTransition();
      this.panelX = 240;
      this.panelY = 160;
     } else if (step <= 10) {
      // Starting from 240, the first call draws from x 216 and the tenth from x 0. The middle row
      // starts 1 px further left than the rows above and below it.
      this.panelX -= 24;
      g.drawLine(this.panelX + 1, 159, 240, 159);
      g.drawLine(this.panelX, 160, 240, 160);
      g.drawLine(this.panelX + 1, 161, 240, 161);
    }
    else if (step < 19) {
      // Starting from 160, the first band call gives panelY 144 and fills 152 px from y 84. The
      // eighth gives 32 and fills from -28 to 348, covering the screen.
      this.panelY -= 16;
      g.fillRect(0, this.panelY - 60, 240, (160 - this.panelY) * 2 + 120);
    } else if (step == 19) {
      g.fillRect(0, 0, 240, 320);
    }
  }

  private void drawBlinkingNumber(Graphics g, int value, int x, int y, Image normalDigits, Image blinkDigits, int cellCount, byte[] timers, int alignment)
  {
    // Negative values draw nothing and leave the blink counter alone.
    if (value >= 0) {
      if (value >= 10) {
        // Values of 10 and above always use the first image. The digits come from engine.timeLeft;
        // value only chooses the branch.
        drawAlignedDigits(g, "" + this.engine.timeLeft, x, y, normalDigits, cellCount, alignment);
        return;
      }
      else if (timers[4] < 3) {
        // For values 0 to 9 the shared counter timers[4] picks the image: 0 to 2 normal, 3 and 4
        // the blink image, 5 and above normal again.
        drawAlignedDigits(g, "" + this.engine.timeLeft, x, y, normalDigits, cellCount, alignment);
      }
      else if (timers[4] < 5) {
        drawAlignedDigits(g, "" + this.engine.timeLeft, x, y, blinkDigits, cellCount, alignment);
      }
      else {
        drawAlignedDigits(g, "" + this.engine.timeLeft, x, y, normalDigits, cellCount, alignment);
      }
      // timers[4] rises on every call with a value below 10. As a byte it wraps from 127 to -128,
      // which falls back into the first branch.
      timers[4] = (byte)(timers[4] + 1);
    }
  }

  private static void drawNumberRight(int x, int y, Image digitStrip, int digitSpacing, int value, int cellCount, Graphics g)
  {
    if (value >= 0) {
      // Draws the tens digit, or "0" for values below 10, then the units digit digitSpacing px
      // to the right. 37 draws "3" and then "7".
      if (value >= 10) {
        drawDigits(g, "" + (value / 10), x, y, digitStrip, cellCount);
      }
      else {
        drawDigits(g, "0", x, y, digitStrip, cellCount);
      }
      // Values of 100 or more put two digits in the tens position, for example 123 draws "12" and
      // then "3".
      drawDigits(g, "" + (value % 10), x + digitSpacing, y, digitStrip, cellCount);
    }
  }

  private static void drawDigits(Graphics g, String text, int x, int y, Image digitStrip, int cellCount)
  {
    // The number of glyphs drawn equals the string length.
    int length = text.length();

    // The strip image holds cellCount equal cells, and a character's cell is its code minus '/'.
    // So '/' is cell 0, '0' cell 1 and '9' cell 10; ':' and ';' are cells 11 and 12, which exist
    // only in 13-cell strips.
    int cellWidth = digitStrip.getWidth() / cellCount;
    int cellHeight = digitStrip.getHeight();
    // Draws left-aligned from x with its top at y. Each glyph steps by one cell
    // width, plus a fixed 2 px shift.
    for (int n = 0; n < length; n++)
      GraphicsUtil.drawImageRegion(g, 
        x + n * cellWidth + 2, 
        y, 
        digitStrip, (text.charAt(n) - '/') * cellWidth, 0, cellWidth, cellHeight, 0, 0);
  }

  /**
   * alignment 0 centres the string on x, 1 starts it there. Both centre
   * it vertically on y, and any other value draws nothing.
   */
  private static void drawAlignedDigits(Graphics g, String text, int x, int y, Image digitStrip, int cellCount, int alignment)
  {
    int length = text.length();

    // Integer division: a 130 px wide 13-cell strip gives 10 px cells, and any remainder pixels on
    // the right of the strip are never used.
    int cellWidth = digitStrip.getWidth() / cellCount;
    int cellHeight = digitStrip.getHeight();
    // Any alignment other than 0 or 1 draws nothing.
    switch (alignment)
    {
    case 0:
      for (int n = 0; n < length; n++)
      {
        // The centring width counts a 2 px gap between glyphs. For "250" on a 130 px wide, 13-cell
        // strip: cellWidth = 10, width 3*10+2*2 = 34, half 17, so the glyphs land at x-15, x-5 and x+5.
        GraphicsUtil.drawImageRegion(g, 
          0 - (length * cellWidth + (length - 1) * 2 >> 1) + x + n * cellWidth + 2, 
          y - (cellHeight >> 1), digitStrip, (text.charAt(n) - '/') * cellWidth, 0, cellWidth, cellHeight, 0, 0);
      }

      break;
    case 1:
      // Left-aligned from x with the same 2 px shift as drawDigits, but glyph tops are at y -
      // cellHeight/2 instead of y.
      for (int n = 0; n < length; n++)
        GraphicsUtil.drawImageRegion(g, 
          x + n * cellWidth + 2, 
          y - (cellHeight >> 1), digitStrip, 
          (text.charAt(n) - '/') * cellWidth, 0, cellWidth, cellHeight, 0, 0);
    }
  }

  /**
   * Fills top and bottom bars border px thick across the full width. Side bars go between them,
   * then outlines are drawn along the outer and inner edges.
   */
  private static void drawFramedRect(int x, int y, int width, int height, int border, int outlineColor, int topBottomColor, int sideColor, Graphics g)
  {
    g.setColor(topBottomColor);
    // With (0,260,100,60,2) the top bar covers y 260 to 261 and the bottom bar y 318 to 319.
    g.fillRect(x, y, width, border);
    g.fillRect(x, y - border + height, width, border);

    g.setColor(sideColor);
    // Side bars start below the top bar and stop above the bottom one, so corners keep the top and
    // bottom colour.
    g.fillRect(x, y + border, border, height - 2 * border);
    g.fillRect(x - border + width, y + border, border, height - 2 * border);

    g.setColor(outlineColor);
    // drawRect spans width+1 px, so the outer outline reaches one pixel past the filled area on
    // the right and bottom.
    g.drawRect(x, y, width, height);
    g.drawRect(x + border, y + border, width - 2 * border, height - 2 * border);
  }

  /**
   * Draws one line at offsets[slot] and clips it to a band. The offset is not advanced here; this
   * method only restarts it.
   */
  private void drawScrollingText(String[] lines, int lineIndex, int x, int y, int width, Graphics g, int[] offsets, int slot, boolean[] resetFlags)
  {
    // A set reset flag puts the text at the band's right edge (x + width) and clears the flag, so
    // the restart happens once.
    if (resetFlags[slot]) {
      offsets[slot] = (x + width);
      resetFlags[slot] = false;
    }
    else if (offsets[slot] < x - lines[lineIndex].length() * this.charWidth)
    {
      offsets[slot] = (x + width);
    }
    // The clip band is one line plus 2 px tall, beginning half a line below y, matching where the
    // string is drawn.
    g.setClip(x, y + (this.lineSpacing >> 1), width, this.lineSpacing + 2);

    // Green is set here whatever colour the caller chose.
    g.setColor(65280);
    g.drawString(lines[lineIndex], offsets[slot], 
      y + (this.lineSpacing >> 1), 20);
    // The clip is restored to the full 240x320 screen so later drawing is not cut off.
    g.setClip(0, 0, 240, 320);
  }

  public final void hideNotify()
  {
    // Pauses the engine whenever the canvas stops being shown. The run loop itself keeps running.
    this.engine.pause();
  }

  /**
   * Does nothing, so resuming after a pause is left to other code.
   */
  public final void showNotify()
  {
  }
}
