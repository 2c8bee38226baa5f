/*
 * Runs a minesweeper game on a full-screen canvas: redraw paints the board into an off-screen
 * image, and paint copies that image to the screen. The board lives in three parallel arrays
 * indexed by column and then row: counts holds -1 for a mine or the number of adjacent mines,
 * marks holds 0 for none, 1 for a flag, 2 for a question mark and 3 for a wrong flag after a loss,
 * and opened records revealed cells. Key presses, the repeat timer running AutoRepeatTask, and
 * pointer taps all lead into handleAction, which moves the cursor, opens or marks cells and
 * switches gameState. gameState is 0 outside a game, 1 while playing, 2 once finished and 3 while
 * paused. startGame must run before any input or drawing, because it creates the arrays and tile
 * images; mines are laid out only on the first opening move.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class MinesweeperCanvas extends Canvas {

    private start midlet;
    private Graphics bufferGraphics;
    private Image bufferImage;
    private AutoRepeatTask autoRepeatTask;
    private Timer repeatTimer;
    private Random random = new Random();
    private Font[] fonts = new Font[2];
    private int gameState = 0;
    /**
     * Loaded from resources /a to /f: index 0 is drawn on unflagged mines after a game ends, 1 on
     * flags, and 3, 4 and 5 are the header faces for loss, win and play.
     */
    public Image[] tileIcons = new Image[6];
    /**
     * Holds the key code and game action of the key held down; AutoRepeatTask replays it, the
     * pointer handlers treat it as a modifier, and it is zeroed on release.
     */
    public int[] lastKey = new int[2];
    /**
     * Where and when the touch started, used to tell a drag of more than 14 pixels from a tap
     * shorter than 500 ms.
     */
    private int pressX = 0;
    private int pressY = 0;
    private boolean dragging = false;
    private long pressTime = 0;
    /**
     * Indexed by count minus one, one colour for each neighbour count from 1 to 8.
     */
    private static final int[] numberColors = {0x4D5DBE, 0x1E6902, 0xAA1013, 0x010282, 0x7B0101, 0xA90606, 0xA90606, 0xAA0A0A};
    private Image headerImage;
    public int[][] counts;
    private int[][] marks;
    private boolean[][] opened;
    private int cursorCol;
    private int cursorRow;
    /**
     * Index 0 is a closed cell, 1 a closed cell under the cursor, 2 an opened cell, and 3 an
     * opened cell under the cursor; redraw computes the index as 2 for opened plus 1 for the
     * cursor.
     */
    private Image[] tileImages;
    public int moveCount, mineCount;
    /**
     * While playing this holds the start timestamp; while paused or after the end it holds the
     * duration. Each change of state converts between the two by subtracting from the current
     * time.
     */
    public long elapsedTime;
    /**
     * viewCol and viewRow are the board cell drawn at the top-left of the board area; visibleCols
     * and visibleRows count the whole tiles that fit on screen.
     */
    private int viewCol, viewRow, visibleCols, visibleRows, faceIndex;
    private boolean newRecord;
    private boolean iconsLoaded = false;

    public MinesweeperCanvas(start midlet) {
        this.midlet = midlet;
        // The stored "fsi" setting selects the font size; a non-numeric value makes
        // Integer.parseInt throw out of the constructor.
        applyDisplayMode(Integer.parseInt(midlet.settings.get("fsi")));
    }

    /**
     * Font.SIZE_MEDIUM is used for any mode other than 0 or 2. Full-screen mode is
     * set before the buffer is sized.
     */
    public final void applyDisplayMode(int mode) {
        int fontSize = Font.SIZE_MEDIUM;
        if (mode == 0) {
            fontSize = Font.SIZE_SMALL;
        } else if (mode == 2) {
            fontSize = Font.SIZE_LARGE;
        }
        // If full-screen mode cannot be set, the canvas keeps its normal size.
        try {
            setFullScreenMode(true);
        } catch (Exception e) {
        }
        bufferImage = Image.createImage(getWidth(), getHeight());
        bufferGraphics = bufferImage.getGraphics();
        fonts[0] = bufferGraphics.getFont();
        try {
            // Bold variant of the default face at the chosen size; if that font cannot be made,
            // the default font is used.
            fonts[1] = Font.getFont(fonts[0].getFace(), Font.STYLE_BOLD, fontSize);
        } catch (Exception e) {
            fonts[1] = fonts[0];
        }
        // Icons load only once across mode changes; a missing resource becomes a blank 1×1 image,
        // so later size and draw calls still work.
        if (!iconsLoaded) {
            for (int i = 0; i < tileIcons.length; i++) {
                try {
                    tileIcons[i] = Image.createImage("/" + (char) (i + 97));
                } catch (Exception e) {
                    tileIcons[i] = Image.createImage(1, 1);
                }
            }
            iconsLoaded = true;
        }
        bufferGraphics.setFont(fonts[1]);
        // The header is tall enough for both the bold font and the face icon, plus one pixel.
        headerImage = GradientImage.createGradient(0xB3B1BC, 0xFFFFFF, getWidth(), Math.max(fonts[1].getHeight(), tileIcons[3].getHeight()) + 1);
    }

    public final void startGame(int colsCount, int rowsCount, int minesCount, int tileSize) {
        // Stops any auto-repeat left over from the previous screen or game.
        cancelTimers();
        System.gc();
        // Every count starts at zero here; real mine positions are chosen on the first opening
        // move so that move cannot hit a mine.
        marks = new int[colsCount][rowsCount];
        counts = new int[colsCount][rowsCount];
        opened = new boolean[colsCount][rowsCount];
        cursorCol = 0;
        cursorRow = 0;
        moveCount = 0;
        viewCol = 0;
        viewRow = 0;
        mineCount = minesCount;
        faceIndex = 5;
        tileImages = new Image[4];
        int width, height;
        width = height = tileSize;
        // Integer division counts only whole tiles; for example, 240 pixels of width with 16-pixel
        // tiles gives 15 columns, and the rows use the height below the header.
        visibleCols = getWidth() / width;
        visibleRows = (getHeight() - headerImage.getHeight()) / height;
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = Image.createImage(width, height);
        }
        // Closed tile: a grey face with light top and left edges and dark right and bottom edges,
        // giving a raised look.
        Graphics gi = tileImages[0].getGraphics();
        gi.setColor(0xB3B1BC);
        gi.fillRect(0, 0, width, height);
        gi.setColor(0xEBE8EC);
        gi.drawLine(0, 0, 0, height);
        gi.drawLine(0, 0, width, 0);
        gi.setColor(0x6B6870);
        gi.drawLine(width - 1, 0, width - 1, height);
        gi.drawLine(1, height - 1, width, height - 1);
        // Opened tile: a lighter grey with a black border.
        gi = tileImages[2].getGraphics();
        gi.setColor(0xCECCD4);
        gi.fillRect(0, 0, width, height);
        gi.setColor(0);
        gi.drawRect(0, 0, width, height);
        gi = tileImages[1].getGraphics();
        gi.setColor(0xFFFFFF);
        gi.fillRect(0, 0, width, height);
        gi.setColor(0);
        gi.drawRect(0, 0, width, height);
        // The opened-under-cursor tile is an immutable copy of the white cursor tile, so the
        // cursor looks the same on opened and closed cells.
        tileImages[3] = Image.createImage(tileImages[1]);
        // The game is marked as playing, but moveCount of 0 makes the first FIRE lay out the mines
        // and start the clock.
        gameState = 1;
        redraw();
    }

    /**
     * Opens all eight neighbours of a zero cell and clears their marks, then recurses into each
     * neighbour that is also zero and was not already open. Neighbours off the board throw an
     * index exception, which the catch skips. Because it is only reached from zero cells, no
     * neighbour it opens is a mine. The wasOpened check keeps the recursion from revisiting cells.
     */
    private void floodReveal(int x, int y) {
        int[][] neighbors = {{x - 1, y}, {x - 1, y - 1}, {x - 1, y + 1}, {x + 1, y}, {x + 1, y - 1}, {x + 1, y + 1}, {x, y - 1}, {x, y + 1}};
        for (int i = 0; i < neighbors.length; i++) {
            try {
                boolean wasOpened = opened[neighbors[i][0]][neighbors[i][1]];
                opened[neighbors[i][0]][neighbors[i][1]] = true;
                marks[neighbors[i][0]][neighbors[i][1]] = 0;
                if (counts[neighbors[i][0]][neighbors[i][1]] == 0 && !wasOpened) {
                    floodReveal(neighbors[i][0], neighbors[i][1]);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Offsets the drawing point so the text's font-measured box sits at the centre of the given
     * rectangle.
     */
    private void drawCenteredText(String text, int rx, int ry, int width, int height) {
        rx += width / 2 - bufferGraphics.getFont().stringWidth(text) / 2;
        ry += height / 2 - bufferGraphics.getFont().getHeight() / 2;
        bufferGraphics.drawString(text, rx, ry, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCenteredImage(Image image, int rx, int ry, int width, int height) {
        rx += width / 2 - image.getWidth() / 2;
        ry += height / 2 - image.getHeight() / 2;
        bufferGraphics.drawImage(image, rx, ry, Graphics.TOP | Graphics.LEFT);
    }

    private int countFlags() {
        int c = 0;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[0].length; j++) {
                if (marks[i][j] == 1) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * The game is won when this equals mineCount, because then every cell still closed holds a
     * mine.
     */
    private int countClosedCells() {
        int closed = 0;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[0].length; j++) {
                if (!opened[i][j]) {
                    closed++;
                }
            }
        }
        return closed;
    }

    /**
     * Moves the cursor to the touched cell, if the touch is on the board, and records the start
     * point and time for the tap and drag tests.
     */
    protected final void pointerPressed(int x, int y) {
        pressTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        dragging = false;
        mapPointToCell(x, y);
        redraw();
    }

    /**
     * A tap is a release on the board within 500 ms with no drag. With 9, q or Q held, it
     * cycles the mark. With ',' or 3 held, it does nothing. Otherwise it opens the cell.
     */
    protected final void pointerReleased(int x, int y) {
        if (dragging) {
            return;
        }
        if (mapPointToCell(x, y) && System.currentTimeMillis() - pressTime < 500) {
            if (lastKey[0] == KEY_NUM9 || lastKey[0] == 'q' || lastKey[0] == 'Q') {
                // -999 matches no game action, so the call reaches the key branch for KEY_STAR and
                // cycles the mark.
                handleAction(KEY_STAR, -999);
            } else if (lastKey[0] != ',' && lastKey[0] != KEY_NUM3) {
                // -200 matches none of the pause or stop key codes checked at the end of
                // handleAction, so the FIRE is handled and the board is redrawn.
                handleAction(-200, Canvas.FIRE);
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        // Once the 14-pixel threshold is passed, the gesture stays a drag until the next press,
        // and the release is then ignored.
        if (!dragging && (Math.abs(pressX - x) > 14 || Math.abs(pressY - y) > 14)) {
            dragging = true;
        }
        if (!dragging) {
            return;
        }
        int oldCol = cursorCol;
        int oldRow = cursorRow;
        if (mapPointToCell(x, y)) {
            // dragging with these keys held scrolls the view
            if (lastKey[0] == ',' || lastKey[0] == KEY_NUM3) {
                int oldViewCol = viewCol;
                int oldViewRow = viewRow;
                // The view moves against the cell change under the finger, so the board follows
                // it: moving right by one cell lowers viewCol by one, and the cursor is put back
                // where it was.
                viewCol += oldCol - cursorCol;
                viewRow += oldRow - cursorRow;
                cursorCol = oldCol;
                cursorRow = oldRow;
                if (viewCol > counts.length - visibleCols) {
                    viewCol = counts.length - visibleCols;
                }
                if (viewRow > counts[0].length - visibleRows) {
                    viewRow = counts[0].length - visibleRows;
                }
                // The lower bound is applied last, so a board smaller than the screen always ends
                // with a view of 0; for 20 columns and 15 visible, viewCol stays within 0 to 5.
                if (viewCol < 0) {
                    viewCol = 0;
                }
                if (viewRow < 0) {
                    viewRow = 0;
                }
                if (oldViewCol != viewCol || oldViewRow != viewRow) {
                    redraw();
                }
                return;
            }
        }
        if (oldCol != cursorCol || oldRow != cursorRow) {
            redraw();
        }
    }

    /**
     * Converts screen pixels to a board cell, counting from below the header and adding the view
     * offset. A point off the board returns false and leaves the cursor where it is.
     */
    private boolean mapPointToCell(int x, int y) {
        y -= headerImage.getHeight();
        // For example, with 16-pixel tiles, a 20-pixel header and viewCol 2, the point (40, 52)
        // gives column 40/16+2 = 4 and row 32/16 = 2.
        int newColIndex = x / tileImages[0].getWidth() + viewCol;
        int newRowIndex = y / tileImages[0].getHeight() + viewRow;
        if (newColIndex < counts.length && newRowIndex < counts[0].length && newColIndex >= 0 && newRowIndex >= 0) {
            cursorCol = newColIndex;
            cursorRow = newRowIndex;
            return true;
        }
        return false;
    }

    private void redraw() {
        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
        bufferGraphics.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawImage(tileIcons[faceIndex], getWidth() / 2 - tileIcons[faceIndex].getWidth() / 2, headerImage.getHeight() / 2 - tileIcons[faceIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.setFont(fonts[1]);
        bufferGraphics.setColor(0);
        int offset = headerImage.getHeight() / 2 - fonts[1].getHeight() / 2 + 1;
        // While playing, the counter shows mines minus flags, which goes negative if there are
        // more flags than mines; otherwise it shows the mine total.
        bufferGraphics.drawString("" + (gameState == 1 ? (mineCount - countFlags()) : mineCount), 3, offset, Graphics.TOP | Graphics.LEFT);
        if (gameState == 2) {
            // The time is shown only after the game ends: red on a loss, green for a new record,
            // and blue otherwise.
            bufferGraphics.setColor(faceIndex == 3 ? 0xEE2D00 : newRecord ? 0x078D2A : 0x2302CC);
            String time = start.formatTime("" + elapsedTime);
            bufferGraphics.drawString(time, getWidth() - bufferGraphics.getFont().stringWidth(time) - 4, offset, Graphics.TOP | Graphics.LEFT);
        }
        int x, y;
        // Drawing starts at the view origin and stops once a tile would begin past the right or
        // bottom edge, so the last tile drawn may be cut off.
        for (int i = viewCol; i < counts.length; i++) {
            x = i * tileImages[0].getWidth() - viewCol * tileImages[0].getWidth();
            if (x > getWidth()) {
                break;
            }
            for (int j = viewRow; j < counts[0].length; j++) {
                y = j * tileImages[0].getHeight() - viewRow * tileImages[0].getHeight() + headerImage.getHeight();
                if (y > getHeight()) {
                    break;
                }
                int tileIndex = 0;
                if (opened[i][j]) {
                    tileIndex = 2;
                }
                if (cursorCol == i && cursorRow == j) {
                    tileIndex++;
                }
                bufferGraphics.drawImage(tileImages[tileIndex], x, y, Graphics.TOP | Graphics.LEFT);
                int count = counts[i][j];
                // Numbers show only on opened cells (tile index 2 or 3); otherwise a flag,
                // question mark or wrong-flag cross is drawn.
                if (count > 0 && tileIndex > 1) {
                    bufferGraphics.setColor(numberColors[count - 1]);
                    drawCenteredText("" + count, x, y, tileImages[0].getHeight(), tileImages[0].getWidth());
                } else if (marks[i][j] == 1) {
                    drawCenteredImage(tileIcons[1], x, y, tileImages[0].getHeight(), tileImages[0].getWidth());
                } else if (marks[i][j] == 2) {
                    bufferGraphics.setColor(0);
                    drawCenteredText("?", x, y, tileImages[0].getHeight(), tileImages[0].getWidth());
                } else if (marks[i][j] == 3) {
                    bufferGraphics.setColor(0xC00000);
                    drawCenteredText("x", x, y, tileImages[0].getHeight(), tileImages[0].getWidth());
                } else if (gameState == 2 && count == -1) {
                    drawCenteredImage(tileIcons[0], x, y, tileImages[0].getHeight(), tileImages[0].getWidth());
                }
            }
        }
        flushScreen();
    }

    private void flushScreen() {
        // serviceRepaints makes paint run before this returns, so the buffer just drawn is on
        // screen right away.
        repaint();
        serviceRepaints();
    }

    private void cancelTimers() {
        try {
            // Either reference may be null before the first key press or after an earlier cancel;
            // the resulting exception is ignored.
            repeatTimer.cancel();
        } catch (Exception e) {
        }
        try {
            autoRepeatTask.cancel();
        } catch (Exception e) {
        }
        autoRepeatTask = null;
        repeatTimer = null;
    }

    private void endGame(boolean win) {
        // Turns the stored start timestamp into the game's duration.
        elapsedTime = System.currentTimeMillis() - elapsedTime;
        newRecord = false;
        if (win) {
            // moveCount does not yet include this move, so a win on the first opening move never
            // counts as a record. The score key is cols-rows-mines, e.g. 9-9-10.
            newRecord = moveCount > 0 && HighScores.isHighScore(elapsedTime, counts.length + "-" + counts[0].length + "-" + mineCount);
        }
        faceIndex = win ? 4 : 3;
        cancelTimers();
        gameState = 2;
        if (!win) {
            vibrate(333);
        }
        // On a win every mine is flagged; on a loss every flag on a cell without a mine becomes
        // mark 3, drawn as a red cross.
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[0].length; j++) {
                if (win && counts[i][j] == -1) {
                    marks[i][j] = 1;
                } else if (!win && marks[i][j] == 1 && counts[i][j] != -1) {
                    marks[i][j] = 3;
                }
            }
        }
    }

    public final void vibrate(int length) {
        // The length is in milliseconds, and the device vibrates only when the "vib" setting is
        // "1".
        if (midlet.settings.get("vib").equals("1")) {
            midlet.display.vibrate(length);
        }
    }

    protected final void paint(Graphics g) {
        g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void exitApp() {
        // Settings are closed before destroyApp, and notifyDestroyed runs even if destroyApp
        // throws.
        midlet.settings.close();
        try {
            midlet.destroyApp(true);
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }

    /**
     * The single input path for keys, the repeat task and pointer taps. keyCode is checked against
     * the mark, pause and stop keys; gameAction selects cursor moves and FIRE. Most branches end
     * in a redraw of the board.
     */
    public final void handleAction(int keyCode, int gameAction) {
        if (gameState != 1 && gameState != 2) {
            if (gameState == 3) {
                if (gameAction == Canvas.FIRE) {
                    // Resuming turns the paused duration back into a start time: a pause at 12000
                    // ms resumed at time T stores T-12000, so the clock continues from 12 seconds.
                    elapsedTime = System.currentTimeMillis() - elapsedTime;
                    gameState = 1;
                    redraw();
                } else {
                    drawPauseScreen();
                }
            }
            return;
        }
        boolean needsRedraw = true;
        // Moving down past the last row wraps to row 0 and resets the view. Otherwise the view
        // scrolls by one once the cursor leaves it: with 10 visible rows and viewRow 0, moving to
        // row 10 gives 10-0+1 > 10, so viewRow becomes 1.
        if (gameAction == Canvas.DOWN) {
            cursorRow++;
            if (cursorRow > counts[0].length - 1) {
                cursorRow = 0;
                viewRow = 0;
            } else if (cursorRow - viewRow + 1 > visibleRows) {
                viewRow++;
            }
        } else if (gameAction == Canvas.UP) {
            // Wrapping from the top jumps to the last row and shows the bottom page, or the top
            // when the whole board fits.
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = counts[0].length - 1;
                if (visibleRows > counts[0].length) {
                    viewRow = 0;
                } else {
                    viewRow = counts[0].length - visibleRows;
                }
            } else if (viewRow > cursorRow) {
                viewRow--;
                if (viewRow < 0) {
                    viewRow = 0;
                }
            }
        } else if (gameAction == Canvas.LEFT) {
            cursorCol--;
            if (cursorCol < 0) {
                cursorCol = counts.length - 1;
                if (visibleCols > counts.length) {
                    viewCol = 0;
                } else {
                    viewCol = counts.length - visibleCols;
                }
            } else if (viewCol > cursorCol) {
                viewCol--;
                if (viewCol < 0) {
                    viewCol = 0;
                }
            }
        } else if (gameAction == Canvas.RIGHT) {
            cursorCol++;
            if (cursorCol > counts.length - 1) {
                cursorCol = 0;
                viewCol = 0;
            } else if (cursorCol - viewCol + 1 > visibleCols) {
                viewCol++;
            }
        } else if (gameAction == Canvas.FIRE) {
            if (gameState == 1) {
                // A cell with a flag, question mark or cross cannot be opened.
                if (marks[cursorCol][cursorRow] > 0) {
                    return;
                }
                // Only the first move builds the board, so the opened cell and its neighbours are
                // always mine-free.
                if (moveCount == 0) {
                    int cx = cursorCol;
                    int cy = cursorRow;
                    // lay out mines until the first opened cell has no mine around it
                    do {
                        counts = new int[counts.length][counts[0].length];
                        opened = new boolean[counts.length][counts[0].length];
                        for (int i = 0; i < mineCount; i++) {
                            int col = 0;
                            int row = 0;
                            // Draws random positions until one is free of mines and outside the
                            // 3×3 block around the first cell. This needs at least mineCount free
                            // cells outside that block, or this loop never ends.
                            do {
                                col = Math.abs(random.nextInt() % counts.length);
                                row = Math.abs(random.nextInt() % counts[0].length);
                            } while (counts[col][row] <= -1 || (Math.abs(col - cx) <= 1 && Math.abs(row - cy) <= 1));
                            counts[col][row] = -1;
                            // Raises the count of each neighbour that is not a mine; neighbours
                            // off the board throw and are skipped.
                            int[][] neighbors = {{col - 1, row}, {col - 1, row - 1}, {col - 1, row + 1}, {col + 1, row}, {col + 1, row - 1}, {col + 1, row + 1}, {col, row - 1}, {col, row + 1}};
                            for (int l = 0; l < neighbors.length; l++) {
                                try {
                                    if (counts[neighbors[l][0]][neighbors[l][1]] != -1) {
                                        counts[neighbors[l][0]][neighbors[l][1]]++;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } while (counts[cx][cy] != 0);
                    // The clock starts only after the mines are placed.
                    elapsedTime = System.currentTimeMillis();
                }
                opened[cursorCol][cursorRow] = true;
                if (counts[cursorCol][cursorRow] == 0) {
                    floodReveal(cursorCol, cursorRow);
                } else if (counts[cursorCol][cursorRow] == -1) {
                    endGame(false);
                }
                // For a 9×9 board with 10 mines, the win comes when exactly 10 cells are still
                // closed; the mine check stops a losing move from also counting as a win.
                if (mineCount == countClosedCells() && counts[cursorCol][cursorRow] != -1) {
                    endGame(true);
                }
                // The move is counted after the end checks, so endGame sees the count from before
                // this move.
                moveCount++;
            } else {
                // FIRE on a finished board leaves the game and stops any repeat.
                gameState = 0;
                cancelTimers();
                if (faceIndex == 4) {
                    // moveCount here already includes the winning move, so greater than 1 matches
                    // endGame's greater than 0. The qualification is checked again before the name
                    // form is built.
                    if (moveCount > 1) if (HighScores.isHighScore(elapsedTime, counts.length + "-" + counts[0].length + "-" + mineCount)) {
                        midlet.resultForm = new Form(" " + midlet.texts[14] + " ");
                        // The name field starts with the saved "nam" setting, and %time% in the
                        // message is replaced with the formatted duration.
                        midlet.nameField = new TextField(midlet.texts[23], midlet.settings.get("nam"), 255, TextField.ANY);
                        midlet.resultForm.append(start.createItem(null, start.replaceStr("%time%", start.formatTime("" + elapsedTime), midlet.texts[26])));
                        midlet.resultForm.append(midlet.nameField);
                        midlet.statusItem = start.createItem(null, "");
                        midlet.resultForm.append(midlet.statusItem);
                        midlet.resultForm.addCommand(midlet.commands[0]);
                        midlet.showScreen(midlet.resultForm);
                    } else {
                        midlet.showScreen(midlet.mainList);
                    }
                } else {
                    midlet.showScreen(midlet.mainList);
                }
            }
        } else if (keyCode == KEY_NUM1 || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            // Keys 1, * and # cycle a closed cell's mark through none, flag and question mark;
            // after the game ends they do nothing and nothing is redrawn.
            if (gameState == 1) {
                if (!opened[cursorCol][cursorRow]) {
                    marks[cursorCol][cursorRow]++;
                    if (marks[cursorCol][cursorRow] > 2) {
                        marks[cursorCol][cursorRow] = 0;
                    }
                }
            } else {
                needsRedraw = false;
            }
        } else {
            needsRedraw = false;
        }
        // these key codes pause the game
        if (keyCode == -7 || keyCode == -11) {
            // hideNotify pauses only during play after the first move; either way, the return
            // skips the redraw.
            hideNotify();
            return;
        }
        // these key codes stop the auto-repeat
        if (keyCode == ',' || keyCode == KEY_NUM3 || keyCode == 'q' || keyCode == 'Q' || keyCode == KEY_NUM9) {
            // When reached from keyPressed, this runs before the repeat timer is scheduled, so the
            // repeat is stopped on its first run 300 ms later; the return skips the redraw.
            cancelTimers();
            return;
        }
        if (needsRedraw) {
            redraw();
        }
    }

    private void drawPauseScreen() {
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
        bufferGraphics.setColor(0xFFFFFF);
        int x, y;
        x = getWidth() / 2 - bufferGraphics.getFont().stringWidth(midlet.texts[35]) / 2;
        y = getHeight() / 2 - bufferGraphics.getFont().getHeight();
        bufferGraphics.drawString(midlet.texts[35], x, y, Graphics.TOP | Graphics.LEFT);
        y += bufferGraphics.getFont().getHeight();
        String time = start.formatTime("" + elapsedTime);
        x = getWidth() / 2 - bufferGraphics.getFont().stringWidth(time) / 2;
        bufferGraphics.drawString(time, x, y, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.setColor(0xFFFF00);
        // The top-left corner shows the board size and mine count in yellow, then the share of
        // opened cells that are not flagged.
        bufferGraphics.drawString(counts.length + "x" + counts[0].length + " - " + mineCount, 2, 2, Graphics.TOP | Graphics.LEFT);
        int cells = counts.length * counts[0].length;
        int openCells = 0;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[0].length; j++) {
                if (opened[i][j] && marks[i][j] != 1) {
                    openCells++;
                }
            }
        }
        // Integer division truncates: 40 opened cells on a 9×9 board give 4000/81 = 49%.
        int perc = openCells * 100 / cells;
        bufferGraphics.drawString(perc + "%", 2, 2 + bufferGraphics.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        flushScreen();
    }

    protected final void hideNotify() {
        // The system calls this when the canvas is hidden; before the first move there is no
        // running clock, so nothing is paused.
        if (gameState == 1) {
            if (moveCount > 0) {
                // Stores the duration so far; resuming turns it back into a start time.
                elapsedTime = System.currentTimeMillis() - elapsedTime;
                cancelTimers();
                gameState = 3;
                drawPauseScreen();
            }
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        // -99 matches no game action; it stays in place when getGameAction throws for a key code
        // it does not recognise.
        int ga = -99;
        try {
            ga = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        cancelTimers();
        // A fresh array replaces the old one, so the running repeat task reads the new key on its
        // next run.
        lastKey = new int[]{keyCode, ga};
        handleAction(keyCode, ga);
        if (gameState == 1 || gameState == 2) {
            // While playing or finished, the key repeats after 300 ms and then every 90 ms until
            // it is released or another key is pressed.
            int period = 90;
            int repeatDelay = 300;
            cancelTimers();
            repeatTimer = new Timer();
            autoRepeatTask = new AutoRepeatTask(this);
            repeatTimer.schedule(autoRepeatTask, repeatDelay, period);
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        // Only the release of the key currently held stops the repeat, so releasing an earlier key
        // after pressing a newer one leaves the newer repeat running.
        if (lastKey[0] == keyCode) {
            cancelTimers();
            lastKey[0] = 0;
            lastKey[1] = 0;
        }
    }
}
