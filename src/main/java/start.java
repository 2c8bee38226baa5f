import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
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
	
	private TextField mineCountField;
	
	public SettingsStore settings;
	
	private Vector records;
	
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
	
	private void buildMenu(boolean paramBoolean)
	{
		this.settings = new SettingsStore(false);
		
		boolean bool1 = this.settings.contains("lan");
		this.settings.put("obt", "0");
		this.settings.put("vib", "1");
		this.settings.put("nam", "");
		this.settings.put("lan", "0");
		this.settings.put("ob0", "0-0-0");
		this.settings.put("kwh", "20");
		this.settings.put("fsi", "1");
		Vector localVector1 = splitString("-", this.settings.get("ob0"));
		try
		{
			for (int j = 0; j < this.presets[3].length; j++) {
				this.presets[3][j] = Integer.parseInt((String)localVector1.elementAt(j));
			}
		}
		catch (Exception localException1) {}
		int i = 0;
		try
		{
			i = Integer.parseInt(this.settings.get("lan"));
		}
		catch (Exception localException2) {}
		this.texts = LanguageLoader.loadStrings(i, this);
		if (this.texts.length < 39)
		{
			System.out.println(new StringBuffer().append("Lang error, min=").append(this.texts.length).toString());
			this.settings.set("lan", "0");
			showScreen(new Form("Error #1"));
		}
		else
		{
			if (!paramBoolean) {
				this.board = new MinesweeperCanvas(this);
			}
			this.difficultyList = new List(this.texts[13], 3);
			for (int k = 0; k < 4; k++)
			{
				String str = new StringBuffer().append("(").append(this.presets[k][0]).append("x").append(this.presets[k][1]).append("x").append(this.presets[k][2]).append(")").toString();
				this.difficultyList.append(replaceStr("%dim%", str, this.texts[(15 + k)]), this.board.tileIcons[2]);
			}
			this.mainList = new List("M\u00edny", 3);
			int[] arrayOfInt = { 0, 13, 14, 1, 2, 3 };
			for (int m = 0; m < arrayOfInt.length; m++) {
				this.mainList.append(this.texts[arrayOfInt[m]], this.board.tileIcons[2]);
			}
			this.settingsForm = new Form(this.texts[1]);
			this.commands = new Command[] { new Command(this.texts[6], 4, 1), new Command(this.texts[7], 2, 1), new Command(this.texts[25], 8, 1), new Command(this.texts[38], 8, 1) };
			
			this.mainList.addCommand(this.commands[0]);
			this.mainList.addCommand(this.commands[1]);
			
			this.difficultyList.addCommand(this.commands[0]);
			this.difficultyList.addCommand(this.commands[1]);
			
			this.choiceGroups = new ChoiceGroup[] { new ChoiceGroup(this.texts[20], 1), new ChoiceGroup(null, 2), new ChoiceGroup(this.texts[31], 4) };
			
			String[] arrayOfString = LanguageLoader.loadStrings(-49, this);
			for (int n = 0; n < arrayOfString.length - 1; n++) {
				this.choiceGroups[0].append(arrayOfString[n], null);
			}
			this.choiceGroups[1].append(this.texts[19], null);
			for (int i1 = 32; i1 < 35; i1++) {
				this.choiceGroups[2].append(this.texts[i1], null);
			}
			this.mineCountField = new TextField(this.texts[21], this.settings.get("kwh"), 2, 2);
			for (int i2 = 0; i2 < this.choiceGroups.length; i2++) {
				this.settingsForm.append(this.choiceGroups[i2]);
			}
			this.settingsForm.append(this.mineCountField);
			this.settingsForm.addCommand(this.commands[1]);
			if (bool1) {
				showScreen(this.mainList);
			} else {
				handleAction(this.texts[1]);
			}
		}
	}
	
	public final void showScreen(Displayable paramDisplayable)
	{
		this.currentScreen = paramDisplayable;
		this.display.setCurrent(paramDisplayable);
		paramDisplayable.setCommandListener(this);
	}
	
	// Replaces every occurrence of paramString1 in paramString3 with paramString2
	public static String replaceStr(String paramString1, String paramString2, String paramString3)
	{
		String str1 = paramString3;
		String str2 = "";
		if (paramString3.indexOf(paramString1) > -1) {
			for (;;)
			{
				if (paramString3.indexOf(paramString1) <= -1) {
					return new StringBuffer().append(str2).append(paramString3).toString();
				}
				int i = paramString3.indexOf(paramString1);
				try
				{
					str2 = new StringBuffer().append(str2).append(paramString3.substring(0, i)).toString();
					str2 = new StringBuffer().append(str2).append(paramString2).toString();
					paramString3 = paramString3.substring(i + paramString1.length());
				}
				catch (Exception localException) {}
			}
		}
		return str1;
	}
	
	private int[] currentPreset()
	{
		int i = 0;
		try
		{
			i = Integer.parseInt(this.settings.get("obt"));
		}
		catch (Exception localException) {}
		return new int[] { this.presets[i][0], this.presets[i][1], this.presets[i][2] };
	}
	
	private void handleAction(String paramString)
	{
		int[] arrayOfInt;
		if (paramString.equals(this.texts[0]))
		{
			arrayOfInt = currentPreset();
			this.board.startGame(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], Integer.parseInt(this.settings.get("kwh")));
			showScreen(this.board);
		}
		else if (paramString.equals(this.texts[13]))
		{
			try
			{
				this.difficultyList.setSelectedIndex(Integer.parseInt(this.settings.get("obt")), true);
			}
			catch (Exception localException1) {}
			this.difficultyList.set(3, replaceStr("%dim%", new StringBuffer().append("(").append(this.presets[3][0]).append("x").append(this.presets[3][1]).append("x").append(this.presets[3][2]).append(")").toString(), this.texts[18]), this.board.tileIcons[2]);
			showScreen(this.difficultyList);
		}
		else if (paramString.equals(this.texts[14]))
		{
			arrayOfInt = currentPreset();
			showResults(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], false);
		}
		else
		{
			int i;
			if (paramString.equals(this.texts[1]))
			{
				try
				{
					this.choiceGroups[0].setSelectedIndex(Integer.parseInt(this.settings.get("lan")), true);
				}
				catch (Exception localException2) {}
				i = 1;
				try
				{
					i = Integer.parseInt(this.settings.get("fsi"));
				}
				catch (Exception localException3) {}
				if ((i < 0) || (i > 2)) {
					i = 1;
				}
				this.choiceGroups[2].setSelectedIndex(i, true);
				this.choiceGroups[1].setSelectedIndex(0, !this.settings.get("vib").equals("0"));
				showScreen(this.settingsForm);
			}
			else if (paramString.equals(this.texts[2]))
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
			else if (paramString.equals(this.texts[3]))
			{
				this.board.exitApp();
			}
		}
	}
	
	public static StringItem createItem(String paramString1, String paramString2)
	{
		StringItem localStringItem;
		(localStringItem = new StringItem(paramString1, paramString2)).setLayout(512);
		return localStringItem;
	}
	
	// Formats milliseconds as "mm:ss.mmm" above one minute, otherwise as "s.mmm s"
	public static String formatTime(String paramString)
	{
		try
		{
			long l1;
			if ((l1 = Long.parseLong(paramString)) > 60000L)
			{
				String str1 = new StringBuffer().append("").append(l1 - l1 / 1000L * 1000L).toString();
				long l2;
				l1 /= 1000L;
				l2 = l1;
				while (str1.length() < 3) {
					str1 = new StringBuffer().append("0").append(str1).toString();
				}
				String[] arrayOfString = new String[] { new StringBuffer().append("").append(l2 / 60L).toString(), new StringBuffer().append("").append(l1 - l2 / 60L * 60L).toString() };
				for (int i = 0; i < arrayOfString.length; i++) {
					while (arrayOfString[i].length() < 2) {
						arrayOfString[i] = new StringBuffer().append("0").append(arrayOfString[i]).toString();
					}
				}
				return new StringBuffer().append(arrayOfString[0]).append(":").append(arrayOfString[1]).append(".").append(str1).toString();
			}
		}
		catch (Exception localException) {}
		return new StringBuffer().append(paramString.substring(0, paramString.length() - 3)).append(".").append(paramString.substring(paramString.length() - 3)).append(" s").toString();
	}
	
	private void showResults(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
	{
		this.resultForm = new Form(this.texts[14]);
		this.resultForm.append(createItem(new StringBuffer().append(paramInt1).append("x").append(paramInt2).toString(), new StringBuffer().append(" ").append(paramInt3).toString()));
		String[][] arrayOfString = HighScores.parseScores(new StringBuffer().append(paramInt1).append("-").append(paramInt2).append("-").append(paramInt3).toString());
		long l = 0L;
		for (int i = 0; i < arrayOfString.length; i++)
		{
			// Score entries hold name, timestamp and extra value separated by \u0002
			Vector localVector = splitString("\u0002", arrayOfString[i][0]);
			this.resultForm.append(createItem(new StringBuffer().append(i + 1).append(". ").append((String)localVector.elementAt(0)).toString(), new StringBuffer().append(" ").append(formatTime(arrayOfString[i][1])).toString()));
			if (paramBoolean) {
				try
				{
					this.resultForm.append(createItem("", DateFormatter.formatTimestamp(Long.parseLong((String)localVector.elementAt(1)))));
					this.resultForm.append(createItem("", replaceStr("%cl%", (String)localVector.elementAt(2), this.texts[37])));
				}
				catch (Exception localException1) {}
			}
			try
			{
				l += Long.parseLong(arrayOfString[i][1]);
			}
			catch (Exception localException2) {}
		}
		if (arrayOfString.length > 1) {
			this.resultForm.append(createItem(this.texts[36], new StringBuffer().append(" ").append(formatTime(new StringBuffer().append("").append(l / arrayOfString.length).toString())).toString()));
		}
		this.resultForm.addCommand(this.commands[1]);
		this.resultForm.addCommand(this.commands[2]);
		if (!paramBoolean) {
			this.resultForm.addCommand(this.commands[3]);
		}
		showScreen(this.resultForm);
	}
	
	private static Vector splitString(String paramString1, String paramString2)
	{
		int i;
		int j = paramString1.length();
		Vector localVector = new Vector();
		for (paramString2 = new StringBuffer().append("").append(paramString2).toString(); (i = paramString2.indexOf(paramString1)) != -1; paramString2 = paramString2.substring(i + j)) {
			localVector.addElement(paramString2.substring(0, i));
		}
		if (!paramString2.equals("")) {
			localVector.addElement(paramString2);
		}
		return localVector;
	}
	
	protected void pauseApp() {}
	
	protected void destroyApp(boolean paramBoolean) {}
	
	public void commandAction(Command paramCommand, Displayable paramDisplayable)
	{
		if (paramCommand.equals(this.commands[1]))
		{
			if ((paramDisplayable.equals(this.resultForm)) || (paramDisplayable.equals(this.difficultyList))) {
				showScreen(this.mainList);
			} else if (paramDisplayable.equals(this.settingsForm))
			{
				SettingsStore localSettingsStore = this.settings;
				boolean bool = this.choiceGroups[1].isSelected(0);
				String str = "vib";
				localSettingsStore.set(str, new StringBuffer().append("").append(bool ? 1 : 0).toString());
				try
				{
					int j;
					if ((j = Integer.parseInt(this.mineCountField.getString())) > 14) {
						if (j < 100) {
							this.settings.set("kwh", new StringBuffer().append("").append(j).toString());
						}
					}
				}
				catch (Exception localException1) {}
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
					catch (Exception localException2)
					{
						localException2.printStackTrace();
						showScreen(new Form("Error #0"));
					}
				}
				else
				{
					this.settings.save();
					showScreen(this.mainList);
				}
			}
			else if (paramDisplayable.equals(this.highScoreList))
			{
				showScreen(this.resultForm);
			}
			else
			{
				this.board.exitApp();
			}
		}
		else if (paramDisplayable.equals(this.mainList))
		{
			handleAction(this.mainList.getString(this.mainList.getSelectedIndex()));
		}
		else if (paramDisplayable.equals(this.difficultyList))
		{
			this.settings.set("obt", new StringBuffer().append("").append(this.difficultyList.getSelectedIndex()).toString());
			if (this.difficultyList.getSelectedIndex() == 3)
			{
				this.resultForm = new Form(this.texts[30]);
				this.customFields = new TextField[3];
				for (int k = 0; k < this.customFields.length; k++)
				{
					this.customFields[k] = new TextField(this.texts[(27 + k)], new StringBuffer().append("").append(this.presets[3][k]).toString(), 3, 2);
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
		else if (paramDisplayable.equals(this.highScoreList))
		{
			if (this.highScoreList.getSelectedIndex() > -1)
			{
				int i = 0;
				int[] arrayOfInt = (int[])this.records.elementAt(this.highScoreList.getSelectedIndex());
				for (int j = 0; j < this.presets.length; j++) {
					if ((this.presets[j][0] == arrayOfInt[0]) && (this.presets[j][1] == arrayOfInt[1]) && (this.presets[j][2] == arrayOfInt[2]))
					{
						this.settings.set("obt", new StringBuffer().append("").append(j).toString());
						i = 1;
						break;
					}
				}
				if (i == 0)
				{
					this.settings.set("obt", "3");
					this.settings.set("ob0", new StringBuffer().append(arrayOfInt[0]).append("-").append(arrayOfInt[1]).append("-").append(arrayOfInt[2]).toString());
					this.presets[3] = new int[] { arrayOfInt[0], arrayOfInt[1], arrayOfInt[2] };
				}
				handleAction(this.texts[14]);
			}
		}
		else if (paramDisplayable.equals(this.resultForm)) {
			if (paramDisplayable.getTitle().equals(this.texts[14]))
			{
				if (paramCommand.equals(this.commands[3]))
				{
					int[] arrayOfInt1 = currentPreset();
					showResults(arrayOfInt1[0], arrayOfInt1[1], arrayOfInt1[2], true);
				}
				else
				{
					// Score stores are named "width-height-mines"
					String[] arrayOfString = RecordStoreUtil.listStores();
					this.highScoreList = new List(this.texts[14], 3);
					this.records = new Vector();
					for (int m = 0; m < arrayOfString.length; m++) {
						if (arrayOfString[m].indexOf("-") != -1)
						{
							Vector localVector = splitString("-", arrayOfString[m]);
							try
							{
								int[] arrayOfInt2 = new int[3];
								for (int i1 = 0; i1 < arrayOfInt2.length; i1++) {
									arrayOfInt2[i1] = Integer.parseInt((String)localVector.elementAt(i1));
								}
								this.records.addElement(arrayOfInt2);
								this.highScoreList.append(new StringBuffer().append((String)localVector.elementAt(0)).append("x").append((String)localVector.elementAt(1)).append(" ").append((String)localVector.elementAt(2)).toString(), this.board.tileIcons[2]);
							}
							catch (Exception localException4) {}
						}
					}
					this.highScoreList.addCommand(this.commands[0]);
					this.highScoreList.addCommand(this.commands[1]);
					showScreen(this.highScoreList);
				}
			}
			else if (paramDisplayable.getTitle().equals(this.texts[30]))
			{
				try
				{
					int[] arrayOfInt3 = new int[] { Integer.parseInt(this.customFields[0].getString()), Integer.parseInt(this.customFields[1].getString()), Integer.parseInt(this.customFields[2].getString()) };
					if ((arrayOfInt3[0] > 4) && (arrayOfInt3[0] < 51) && (arrayOfInt3[1] > 4) && (arrayOfInt3[1] < 51) && (arrayOfInt3[2] > 4) && (arrayOfInt3[2] < 201)) {
						if (arrayOfInt3[2] < arrayOfInt3[0] * arrayOfInt3[1] - 20)
						{
							this.presets[3] = arrayOfInt3;
							this.settings.set("ob0", new StringBuffer().append(arrayOfInt3[0]).append("-").append(arrayOfInt3[1]).append("-").append(arrayOfInt3[2]).toString());
							
							this.settings.save();
							showScreen(this.mainList);
							return;
						}
					}
				}
				catch (Exception localException3) {}
				// Invalid custom size
				this.board.vibrate(200);
			}
			else
			{
				String str2;
				if ((str2 = this.nameField.getString()).equals(""))
				{
					this.statusItem.setText(this.texts[24]);
					return;
				}
				HighScores.addScore(this.board.elapsedTime, new StringBuffer().append(this.board.counts.length).append("-").append(this.board.counts[0].length).append("-").append(this.board.mineCount).toString(), new StringBuffer().append(str2).append('\002').append(System.currentTimeMillis()).append('\002').append(this.board.moveCount).toString());
				
				this.settings.set("nam", str2);
				this.settings.save();
				showScreen(this.mainList);
			}
		}
	}
}
