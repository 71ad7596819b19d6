/*
 * Builds a demonstration settings window and echoes value-change events to standard output. main
 * creates the root branch and frame, fills one branch with one leaf of each kind, prints a single
 * timing checkpoint, then hands the branch to the frame, marks it as default, registers a Settings
 * instance as listener and calls init, in that order. update is the listener callback and only
 * prints what it receives.
 */
package com.nortaria.lib.common.ui.kv.test;

import com.nortaria.lib.common.event.GenericEventListener;
import com.nortaria.lib.common.ui.SpinnerCircularListModel;
import com.nortaria.lib.common.ui.kv.SettingsBranch;
import com.nortaria.lib.common.ui.kv.SettingsFrame;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafBoolean;
import com.nortaria.lib.common.ui.kv.SettingsLeafBooleanCheck;
import com.nortaria.lib.common.ui.kv.SettingsLeafColor;
import com.nortaria.lib.common.ui.kv.SettingsLeafComment;
import com.nortaria.lib.common.ui.kv.SettingsLeafDate;
import com.nortaria.lib.common.ui.kv.SettingsLeafDateSpin;
import com.nortaria.lib.common.ui.kv.SettingsLeafFloat;
import com.nortaria.lib.common.ui.kv.SettingsLeafInteger;
import com.nortaria.lib.common.ui.kv.SettingsLeafIntegerSpin;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.common.ui.kv.SettingsLeafRegex;
import com.nortaria.lib.common.ui.kv.SettingsLeafSeparator;
import com.nortaria.lib.common.ui.kv.SettingsLeafString;
import com.nortaria.lib.common.ui.kv.SettingsLeafStringList;
import com.nortaria.lib.common.ui.kv.SettingsLeafStringListEditable;
import com.nortaria.lib.common.ui.kv.SettingsLeafStringSpin;
import com.nortaria.lib.common.ui.kv.SettingsLeafTroolean;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

public class Settings implements GenericEventListener
{
	public static void main(String[] args)
	{
		// Setting this to false skips both timing blocks; nothing else reads it.
		boolean lShowTiming = true;
		
		long lTimeOrigin = 0L;
		long lTimeTotal = 0L;
		long lTime = 0L;
		long lTime2 = 0L;
		long lDiff = 0L;
		long lTimeCount = 0L;
		
		// Runs before any branch, leaf or frame is created.
		SettingsLeaf.applyLightStyle();
		
		// Starts the clock: lTime and lTimeOrigin take the same instant, so the first delta equals
		// the total.
		if(lShowTiming) { lTime = lTimeOrigin = Calendar.getInstance().getTimeInMillis(); lDiff = 0L; lTimeTotal = 0L; lTime2 = 0L; }
			
		// Data and GUI initialisation
		SettingsBranch lRoot = new SettingsBranch("Options");
		SettingsFrame frame = new SettingsFrame(lRoot);
				// Closing the window ends the whole JVM with status 0.
				frame.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });

		// The name holds the "/" separator, giving a two-level path under the root.
		SettingsBranch b1 = new SettingsBranch("Test/String");
		
		SettingsLeafString mLeaf1 = new SettingsLeafString("String", "Tooltip for button", "Value", "Value", true, "BUTTON");
		SettingsLeafString mLeaf2 = new SettingsLeafString("String2", "Tooltip for button2", "Value2", "Value2", true, "BUTTON2");
		SettingsLeafRegex mLeaf3 = new SettingsLeafRegex("Regex", "Tooltip for regex", "abc", "abc", ".bc", true, "BUTTON3");
		SettingsLeafDate mLeaf4 = new SettingsLeafDate("Date", "Tooltip for date", "01 JAN 2005", "01 JAN 2005", true, "BUTTON4");
		SettingsLeafSeparator mLeaf5 = new SettingsLeafSeparator();
		SettingsLeafFloat mLeaf6 = new SettingsLeafFloat("Float", "Tooltip for float", "1.2", "1.2", true, "BUTTON6");
		SettingsLeafInteger mLeaf7 = new SettingsLeafInteger("Integer", "Tooltip for integer", "1", "1", true, "BUTTON7");
		SettingsLeafPath mLeaf8 = new SettingsLeafPath("Path", "Tooltip for path", "", "", true, "BUTTON8");
		SettingsLeafColor mLeaf9 = new SettingsLeafColor("Color", "Tooltip for color", "12;12;12", "12;12;12", true, "BUTTON9");
		// Each new Date() is the moment of construction, so both date arguments hold nearly the
		// same time.
		SettingsLeafDateSpin mLeaf10 = new SettingsLeafDateSpin("DateSpin", "Tooltip for DateSpin", new Date(), new Date(), true, "BUTTON10");
		// The no-argument model starts at 0 with no bounds and a step of 1; the leaf receives "2"
		// as text.
		SpinnerNumberModel lIntegerModel = new SpinnerNumberModel();
		SettingsLeafIntegerSpin mLeaf11 = new SettingsLeafIntegerSpin("IntegerSpin", "Tooltip for IntegerSpin", lIntegerModel, "2", "2", true, "BUTTON11");
		Vector lVector = new Vector();
		lVector.add("yes"); lVector.add("no"); lVector.add("-");
		SpinnerListModel lListModel = new SpinnerCircularListModel(lVector);
		SettingsLeafStringSpin mLeaf12 = new SettingsLeafStringSpin("StringSpin", "Tooltip for StringSpin", lListModel, "yes", "yes", true, "BUTTON12");
		// LinkedHashMap keeps insertion order titi, toto, tutu, tata; the initial "titi" is a key
		// of it.
		LinkedHashMap lHash = new LinkedHashMap();
			lHash.put("titi", "ti ti"); lHash.put("toto", "to to"); lHash.put("tutu", "tu tu"); lHash.put("tata", "ta ta");
		SettingsLeafStringList mLeaf13 = new SettingsLeafStringList("StringList", "Tooltip for StringList", lHash, "titi", "titi", true, "BUTTON13");
		SettingsLeafBoolean mLeaf14 = new SettingsLeafBoolean("Boolean", "Tooltip for Boolean", "1", "1", true, "BUTTON14");
		// A second map with the same entries, so the editable list does not share lHash with
		// mLeaf13.
		LinkedHashMap lHash2 = new LinkedHashMap();
			lHash2.put("titi", "ti ti"); lHash2.put("toto", "to to"); lHash2.put("tutu", "tu tu"); lHash2.put("tata", "ta ta");
		SettingsLeafStringListEditable mLeaf15 = new SettingsLeafStringListEditable("StringListEditable", "Tooltip for StringListEditable", lHash2, "titi", "titi", true, "BUTTON15");
		SettingsLeafBooleanCheck mLeaf16 = new SettingsLeafBooleanCheck("BooleanCheck", "Tooltip for BooleanCheck", "1", "1", true, "BUTTON16");
		SettingsLeafTroolean mLeaf17 = new SettingsLeafTroolean("Troolean", "Tooltip for Troolean", "1", "1", true, "BUTTON17");

		// Unlike the other leaves, this one also takes the frame.
		SettingsLeafComment mLeaf18 = new SettingsLeafComment("Comment", "Tooltip for button18", "Value18", "Value18", true, "BUTTON18", frame);
		
		// Leaves go into b1 in numbering order, with the separator between Date and Float.
		b1.addLeaf(mLeaf1);
		b1.addLeaf(mLeaf2);
		b1.addLeaf(mLeaf3);
		b1.addLeaf(mLeaf4);
		b1.addLeaf(mLeaf5);
		b1.addLeaf(mLeaf6);
		b1.addLeaf(mLeaf7);
		b1.addLeaf(mLeaf8);
		b1.addLeaf(mLeaf9);
		b1.addLeaf(mLeaf10);
		b1.addLeaf(mLeaf11);
		b1.addLeaf(mLeaf12);
		b1.addLeaf(mLeaf13);
		b1.addLeaf(mLeaf14);
		b1.addLeaf(mLeaf15);
		b1.addLeaf(mLeaf16);
		b1.addLeaf(mLeaf17);
		b1.addLeaf(mLeaf18);
		
		if(lShowTiming)
		{
			// With one checkpoint, starting at 1000 and reaching 1040 ms prints "Delta 0= 40 -
			// Total = 40"; lTimeCount++ prints its value before incrementing.
			lTime2 = Calendar.getInstance().getTimeInMillis();
			lTimeTotal = lTime2 - lTimeOrigin;
			lDiff = lTime2 - lTime;
			lTime = lTime2;
			System.out.println("Delta " + lTimeCount++ + "= " + lDiff + " - Total = " + lTimeTotal);
		}
				
		frame.addBranch(b1);
		// Called only after b1 has been given to the frame.
		frame.setDefaultBranch(b1);
		
		Settings lSettings = new Settings();
		// lSettings's update method is the callback registered here.
		frame.registerNewLeafValueListener(lSettings);
		frame.init();

	}
	
	/**
	 * Builds one line per event: id "abc" with param 5 prints "Settings:update:Event 'abc' with
	 * param = 5"; a null param drops the " with param" part. pSource is not used.
	 */
	public void update(Object pSource, String pId, Object pParam)
	{
		String lEvent = "Settings:update:Event '" + pId + "'";
		if(pParam != null) lEvent += " with param = " + pParam;
		System.out.println(lEvent);
	}
}
