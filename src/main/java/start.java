import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class start extends MIDlet implements CommandListener
{
	public final Display display = Display.getDisplay(this);
	
	private boolean started = false;
	
	private MinesweeperCanvas board;
	
	public List mainList;
	
	private List difficultyList;
	
	private List highScoreList;
	
	public String[] texts;
	
	public Command[] commands;
	
	private Form settingsForm;
	
	public Form resultForm;
	
	public StringItem statusItem;
	
	public TextField nameField;
	
	private TextField[] customFields;
	
	private TextField tileSizeField;
	
	public SettingsStore settings;
	
	private Vector listedBoards;
	
	private Displayable currentScreen = null;
	
	// Board presets as {width, height, mines}; the last one is the custom size
	private int[][] presets = { { 9, 9, 10 }, { 16, 16, 40 }, { 16, 30, 99 }, { 0, 0, 0 } };
	
	private ChoiceGroup[] choiceGroups;
	
	protected void startApp()
	{
		if (!this.started)
		{
			this.started = true;
			buildMenu(false);
		}
		else
		{
			showScreen(this.currentScreen);
		}
	}
	
	private void buildMenu(boolean rebuild)
	{
		this.settings = new SettingsStore(false);
		
		boolean hasSettings = this.settings.contains("lan");
		this.settings.put("obt", "0");
		this.settings.put("vib", "1");
		this.settings.put("nam", "");
		this.settings.put("lan", "0");
		this.settings.put("ob0", "0-0-0");
		this.settings.put("kwh", "20");
		this.settings.put("fsi", "1");
		Vector customSize = splitString("-", this.settings.get("ob0"));
		try
		{
			for (int j = 0; j < this.presets[3].length; j++) {
				this.presets[3][j] = Integer.parseInt((String)customSize.elementAt(j));
			}
		}
		catch (Exception e) {}
		int language = 0;
		try
		{
			language = Integer.parseInt(this.settings.get("lan"));
		}
		catch (Exception e) {}
		this.texts = LanguageLoader.loadStrings(language, this);
		if (this.texts.length < 39)
		{
			System.out.println(new StringBuffer().append("Lang error, min=").append(this.texts.length).toString());
			this.settings.set("lan", "0");
			showScreen(new Form("Error #1"));
		}
		else
		{
			if (!rebuild) {
				this.board = new MinesweeperCanvas(this);
			}
			this.difficultyList = new List(this.texts[13], List.IMPLICIT);
			for (int k = 0; k < 4; k++)
			{
				String dim = new StringBuffer().append("(").append(this.presets[k][0]).append("x").append(this.presets[k][1]).append("x").append(this.presets[k][2]).append(")").toString();
				this.difficultyList.append(replaceStr("%dim%", dim, this.texts[(15 + k)]), this.board.tileIcons[2]);
			}
			this.mainList = new List("M\u00edny", List.IMPLICIT);
			int[] menuTexts = { 0, 13, 14, 1, 2, 3 };
			for (int m = 0; m < menuTexts.length; m++) {
				this.mainList.append(this.texts[menuTexts[m]], this.board.tileIcons[2]);
			}
			this.settingsForm = new Form(this.texts[1]);
			this.commands = new Command[] { new Command(this.texts[6], Command.OK, 1), new Command(this.texts[7], Command.BACK, 1), new Command(this.texts[25], Command.ITEM, 1), new Command(this.texts[38], Command.ITEM, 1) };
			
			this.mainList.addCommand(this.commands[0]);
			this.mainList.addCommand(this.commands[1]);
			
			this.difficultyList.addCommand(this.commands[0]);
			this.difficultyList.addCommand(this.commands[1]);
			
			this.choiceGroups = new ChoiceGroup[] { new ChoiceGroup(this.texts[20], ChoiceGroup.EXCLUSIVE), new ChoiceGroup(null, ChoiceGroup.MULTIPLE), new ChoiceGroup(this.texts[31], ChoiceGroup.POPUP) };
			
			String[] languageNames = LanguageLoader.loadStrings(-49, this);
			for (int n = 0; n < languageNames.length - 1; n++) {
				this.choiceGroups[0].append(languageNames[n], null);
			}
			this.choiceGroups[1].append(this.texts[19], null);
			for (int i = 32; i < 35; i++) {
				this.choiceGroups[2].append(this.texts[i], null);
			}
			this.tileSizeField = new TextField(this.texts[21], this.settings.get("kwh"), 2, TextField.NUMERIC);
			for (int i = 0; i < this.choiceGroups.length; i++) {
				this.settingsForm.append(this.choiceGroups[i]);
			}
			this.settingsForm.append(this.tileSizeField);
			this.settingsForm.addCommand(this.commands[1]);
			if (hasSettings) {
				showScreen(this.mainList);
			} else {
				handleAction(this.texts[1]);
			}
		}
	}
	
	public final void showScreen(Displayable screen)
	{
		this.currentScreen = screen;
		this.display.setCurrent(screen);
		screen.setCommandListener(this);
	}
	
	// Replaces every occurrence of pattern in text with replacement
	public static String replaceStr(String pattern, String replacement, String text)
	{
		String result = "";
		if (text.indexOf(pattern) > -1) {
			for (;;)
			{
				if (text.indexOf(pattern) <= -1) {
					return new StringBuffer().append(result).append(text).toString();
				}
				int i = text.indexOf(pattern);
				try
				{
					result = new StringBuffer().append(result).append(text.substring(0, i)).toString();
					result = new StringBuffer().append(result).append(replacement).toString();
					text = text.substring(i + pattern.length());
				}
				catch (Exception e) {}
			}
		}
		return text;
	}
	
	private int[] currentPreset()
	{
		int i = 0;
		try
		{
			i = Integer.parseInt(this.settings.get("obt"));
		}
		catch (Exception e) {}
		return new int[] { this.presets[i][0], this.presets[i][1], this.presets[i][2] };
	}
	
	private void handleAction(String choice)
	{
		int[] size;
		if (choice.equals(this.texts[0]))
		{
			size = currentPreset();
			this.board.startGame(size[0], size[1], size[2], Integer.parseInt(this.settings.get("kwh")));
			showScreen(this.board);
		}
		else if (choice.equals(this.texts[13]))
		{
			try
			{
				this.difficultyList.setSelectedIndex(Integer.parseInt(this.settings.get("obt")), true);
			}
			catch (Exception e) {}
			this.difficultyList.set(3, replaceStr("%dim%", new StringBuffer().append("(").append(this.presets[3][0]).append("x").append(this.presets[3][1]).append("x").append(this.presets[3][2]).append(")").toString(), this.texts[18]), this.board.tileIcons[2]);
			showScreen(this.difficultyList);
		}
		else if (choice.equals(this.texts[14]))
		{
			size = currentPreset();
			showResults(size[0], size[1], size[2], false);
		}
		else
		{
			int fontSize;
			if (choice.equals(this.texts[1]))
			{
				try
				{
					this.choiceGroups[0].setSelectedIndex(Integer.parseInt(this.settings.get("lan")), true);
				}
				catch (Exception e) {}
				fontSize = 1;
				try
				{
					fontSize = Integer.parseInt(this.settings.get("fsi"));
				}
				catch (Exception e) {}
				if ((fontSize < 0) || (fontSize > 2)) {
					fontSize = 1;
				}
				this.choiceGroups[2].setSelectedIndex(fontSize, true);
				this.choiceGroups[1].setSelectedIndex(0, !this.settings.get("vib").equals("0"));
				showScreen(this.settingsForm);
			}
			else if (choice.equals(this.texts[2]))
			{
				this.resultForm = new Form("M\u00edny");
				this.resultForm.append(this.board.tileIcons[0]);
				this.resultForm.append(createItem(null, "v1.10"));
				this.resultForm.append(createItem(this.texts[4], " Jan Kovac"));
				this.resultForm.append(createItem(this.texts[5], " minesweeper.example"));
				this.resultForm.append(createItem(this.texts[8], " 123-456-789"));
				if ((!this.texts[9].equals("")) && (!this.texts[9].equals("-"))) {
					this.resultForm.append(createItem(this.texts[9], new StringBuffer().append(" ").append(this.texts[10]).toString()));
				}
				if ((!this.texts[11].equals("")) && (!this.texts[11].equals("-"))) {
					this.resultForm.append(createItem(this.texts[11], new StringBuffer().append(" ").append(this.texts[12]).toString()));
				}
				this.resultForm.addCommand(this.commands[1]);
				showScreen(this.resultForm);
			}
			else if (choice.equals(this.texts[3]))
			{
				this.board.exitApp();
			}
		}
	}
	
	public static StringItem createItem(String label, String text)
	{
		StringItem item = new StringItem(label, text);
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		return item;
	}
	
	// Formats milliseconds as "mm:ss.mmm" above one minute, otherwise as "s.mmm s"
	public static String formatTime(String millis)
	{
		try
		{
			long time = Long.parseLong(millis);
			if (time > 60000L)
			{
				String fraction = new StringBuffer().append("").append(time - time / 1000L * 1000L).toString();
				time /= 1000L;
				while (fraction.length() < 3) {
					fraction = new StringBuffer().append("0").append(fraction).toString();
				}
				String[] parts = new String[] { new StringBuffer().append("").append(time / 60L).toString(), new StringBuffer().append("").append(time - time / 60L * 60L).toString() };
				for (int i = 0; i < parts.length; i++) {
					while (parts[i].length() < 2) {
						parts[i] = new StringBuffer().append("0").append(parts[i]).toString();
					}
				}
				return new StringBuffer().append(parts[0]).append(":").append(parts[1]).append(".").append(fraction).toString();
			}
		}
		catch (Exception e) {}
		return new StringBuffer().append(millis.substring(0, millis.length() - 3)).append(".").append(millis.substring(millis.length() - 3)).append(" s").toString();
	}
	
	private void showResults(int cols, int rows, int mines, boolean details)
	{
		this.resultForm = new Form(this.texts[14]);
		this.resultForm.append(createItem(new StringBuffer().append(cols).append("x").append(rows).toString(), new StringBuffer().append(" ").append(mines).toString()));
		String[][] scores = HighScores.parseScores(new StringBuffer().append(cols).append("-").append(rows).append("-").append(mines).toString());
		long total = 0L;
		for (int i = 0; i < scores.length; i++)
		{
			// Score entries hold name, timestamp and extra value separated by \u0002
			Vector entry = splitString("\u0002", scores[i][0]);
			this.resultForm.append(createItem(new StringBuffer().append(i + 1).append(". ").append((String)entry.elementAt(0)).toString(), new StringBuffer().append(" ").append(formatTime(scores[i][1])).toString()));
			if (details) {
				try
				{
					this.resultForm.append(createItem("", DateFormatter.formatTimestamp(Long.parseLong((String)entry.elementAt(1)))));
					this.resultForm.append(createItem("", replaceStr("%cl%", (String)entry.elementAt(2), this.texts[37])));
				}
				catch (Exception e) {}
			}
			try
			{
				total += Long.parseLong(scores[i][1]);
			}
			catch (Exception e) {}
		}
		if (scores.length > 1) {
			this.resultForm.append(createItem(this.texts[36], new StringBuffer().append(" ").append(formatTime(new StringBuffer().append("").append(total / scores.length).toString())).toString()));
		}
		this.resultForm.addCommand(this.commands[1]);
		this.resultForm.addCommand(this.commands[2]);
		if (!details) {
			this.resultForm.addCommand(this.commands[3]);
		}
		showScreen(this.resultForm);
	}
	
	private static Vector splitString(String separator, String text)
	{
		int i;
		Vector parts = new Vector();
		for (text = new StringBuffer().append("").append(text).toString(); (i = text.indexOf(separator)) != -1; text = text.substring(i + separator.length())) {
			parts.addElement(text.substring(0, i));
		}
		if (!text.equals("")) {
			parts.addElement(text);
		}
		return parts;
	}
	
	protected void pauseApp() {}
	
	protected void destroyApp(boolean unconditional) {}
	
	public void commandAction(Command command, Displayable displayable)
	{
		if (command.equals(this.commands[1]))
		{
			if ((displayable.equals(this.resultForm)) || (displayable.equals(this.difficultyList))) {
				showScreen(this.mainList);
			} else if (displayable.equals(this.settingsForm))
			{
				this.settings.set("vib", new StringBuffer().append("").append(this.choiceGroups[1].isSelected(0) ? 1 : 0).toString());
				try
				{
					int tileSize = Integer.parseInt(this.tileSizeField.getString());
					if (tileSize > 14) {
						if (tileSize < 100) {
							this.settings.set("kwh", new StringBuffer().append("").append(tileSize).toString());
						}
					}
				}
				catch (Exception e) {}
				if (!this.settings.get("fsi").equals(new StringBuffer().append("").append(this.choiceGroups[2].getSelectedIndex()).toString()))
				{
					this.settings.set("fsi", new StringBuffer().append("").append(this.choiceGroups[2].getSelectedIndex()).toString());
					this.board.applyDisplayMode(this.choiceGroups[2].getSelectedIndex());
				}
				if (!this.settings.get("lan").equals(new StringBuffer().append("").append(this.choiceGroups[0].getSelectedIndex()).toString()))
				{
					this.settings.set("lan", new StringBuffer().append("").append(this.choiceGroups[0].getSelectedIndex()).toString());
					this.settings.save();
					try
					{
						buildMenu(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						showScreen(new Form("Error #0"));
					}
				}
				else
				{
					this.settings.save();
					showScreen(this.mainList);
				}
			}
			else if (displayable.equals(this.highScoreList))
			{
				showScreen(this.resultForm);
			}
			else
			{
				this.board.exitApp();
			}
		}
		else if (displayable.equals(this.mainList))
		{
			handleAction(this.mainList.getString(this.mainList.getSelectedIndex()));
		}
		else if (displayable.equals(this.difficultyList))
		{
			this.settings.set("obt", new StringBuffer().append("").append(this.difficultyList.getSelectedIndex()).toString());
			if (this.difficultyList.getSelectedIndex() == 3)
			{
				this.resultForm = new Form(this.texts[30]);
				this.customFields = new TextField[3];
				for (int k = 0; k < this.customFields.length; k++)
				{
					this.customFields[k] = new TextField(this.texts[(27 + k)], new StringBuffer().append("").append(this.presets[3][k]).toString(), 3, TextField.NUMERIC);
					this.resultForm.append(this.customFields[k]);
				}
				this.resultForm.addCommand(this.commands[0]);
				showScreen(this.resultForm);
			}
			else
			{
				this.settings.save();
				showScreen(this.mainList);
			}
		}
		else if (displayable.equals(this.highScoreList))
		{
			if (this.highScoreList.getSelectedIndex() > -1)
			{
				boolean preset = false;
				int[] size = (int[])this.listedBoards.elementAt(this.highScoreList.getSelectedIndex());
				for (int j = 0; j < this.presets.length; j++) {
					if ((this.presets[j][0] == size[0]) && (this.presets[j][1] == size[1]) && (this.presets[j][2] == size[2]))
					{
						this.settings.set("obt", new StringBuffer().append("").append(j).toString());
						preset = true;
						break;
					}
				}
				if (!preset)
				{
					this.settings.set("obt", "3");
					this.settings.set("ob0", new StringBuffer().append(size[0]).append("-").append(size[1]).append("-").append(size[2]).toString());
					this.presets[3] = new int[] { size[0], size[1], size[2] };
				}
				handleAction(this.texts[14]);
			}
		}
		else if (displayable.equals(this.resultForm)) {
			if (displayable.getTitle().equals(this.texts[14]))
			{
				if (command.equals(this.commands[3]))
				{
					int[] size = currentPreset();
					showResults(size[0], size[1], size[2], true);
				}
				else
				{
					// Score stores are named "width-height-mines"
					String[] stores = RecordStoreUtil.listStores();
					this.highScoreList = new List(this.texts[14], List.IMPLICIT);
					this.listedBoards = new Vector();
					for (int m = 0; m < stores.length; m++) {
						if (stores[m].indexOf("-") != -1)
						{
							Vector parts = splitString("-", stores[m]);
							try
							{
								int[] size = new int[3];
								for (int j = 0; j < size.length; j++) {
									size[j] = Integer.parseInt((String)parts.elementAt(j));
								}
								this.listedBoards.addElement(size);
								this.highScoreList.append(new StringBuffer().append((String)parts.elementAt(0)).append("x").append((String)parts.elementAt(1)).append(" ").append((String)parts.elementAt(2)).toString(), this.board.tileIcons[2]);
							}
							catch (Exception e) {}
						}
					}
					this.highScoreList.addCommand(this.commands[0]);
					this.highScoreList.addCommand(this.commands[1]);
					showScreen(this.highScoreList);
				}
			}
			else if (displayable.getTitle().equals(this.texts[30]))
			{
				try
				{
					int[] size = new int[] { Integer.parseInt(this.customFields[0].getString()), Integer.parseInt(this.customFields[1].getString()), Integer.parseInt(this.customFields[2].getString()) };
					if ((size[0] > 4) && (size[0] < 51) && (size[1] > 4) && (size[1] < 51) && (size[2] > 4) && (size[2] < 201)) {
						if (size[2] < size[0] * size[1] - 20)
						{
							this.presets[3] = size;
							this.settings.set("ob0", new StringBuffer().append(size[0]).append("-").append(size[1]).append("-").append(size[2]).toString());
							
							this.settings.save();
							showScreen(this.mainList);
							return;
						}
					}
				}
				catch (Exception e) {}
				// Invalid custom size
				this.board.vibrate(200);
			}
			else
			{
				String name = this.nameField.getString();
				if (name.equals(""))
				{
					this.statusItem.setText(this.texts[24]);
					return;
				}
				HighScores.addScore(this.board.elapsedTime, new StringBuffer().append(this.board.counts.length).append("-").append(this.board.counts[0].length).append("-").append(this.board.mineCount).toString(), new StringBuffer().append(name).append('\002').append(System.currentTimeMillis()).append('\002').append(this.board.moveCount).toString());
				
				this.settings.set("nam", name);
				this.settings.save();
				showScreen(this.mainList);
			}
		}
	}
}
