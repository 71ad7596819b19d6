/*
 * Decodes an ENT1 block from a byte array into a short header and a table of fixed-size rows,
 * answers lookups over that table, and writes it out as XML. decode must run before the getters,
 * lookups and toXML, because they all read mEntries, which stays null until then. A static
 * ENT1_spec table, filled once in the static initializer, supplies the readable description that
 * toXML attaches to each row. The nested DataENT1_entry class holds the numeric codes for
 * languages, row types and categories that the decoder and lookups compare against, plus helpers
 * that turn those codes into display names. Name lookups go from a category and index, or from a
 * map item number, to the TEXT row whose three name bytes match a pattern chosen by category.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.ENT1.ENT1_entry;
import com.nortaria.lib.dm.data.ENT1.ENT1_spec;
import com.nortaria.lib.dm.data.animation.DataAnimation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Decoded ENT1 data: a table of entries, each giving the category, index, type,
 * name bytes and data of an item.
 */
public class DataENT1 extends DataAdapter{

	/**
	 * Holds one row's fields plus the code tables used across this class. decode itself builds
	 * ENT1_entry objects, and the constants here are what those objects' mCategory, mType and
	 * mName bytes are compared with.
	 */
	public static class DataENT1_entry {
		/**
		 * Category byte of a row; the CAT_ constants below name its known values, and
		 * getCategoryName turns it into display text.
		 */
		public int mCategory = 0;
		/**
		 * Position within the category; together with category, type and name bytes it is the key
		 * that getEntry matches on.
		 */
		public int mIndex = 0;
		/**
		 * Type byte, one of the TYPE_ values; it decides how decode reads mData and how toXML adds
		 * offsets for the row.
		 */
		public int mType = 0;
		/**
		 * Three raw name bytes. The high nibble of the second byte carries the language (see
		 * getLanguage), and the outer lookups match either all three bytes or only the first.
		 */
		public byte[] mName = null;
		/**
		 * Two-byte payload. For TYPE_OFFSET it packs an x and a y offset, and for TYPE_IMAGE toXML
		 * passes it to DataAnimation.getIndex to find another map item.
		 */
		public int mData = 0;
		
		/**
		 * Language codes sit in the high nibble of the second name byte; LANG_UNK (0) is also what
		 * getLanguage returns when that nibble matches none of the known codes. LANG_EN (0x10) is
		 * the same value, 16, that getMapItemForNameFromEntry prefers as the second name byte for
		 * items and dialog boxes.
		 */
		public static final int LANG_UNK = 0x00;
        public static final int LANG_EN = 0x10;
        public static final int LANG_GE = 0x30;
        public static final int LANG_FR = 0x40;
        
        /**
         * Type codes for the third byte of each row. getTypeName gives them display names, decode
         * reads TYPE_WORD data with the file's endian mode instead of mode 1, and
         * isLinkedWithGraphicsDatItem rejects TYPE_WORD and TYPE_OFFSET.
         */
        public static final int TYPE_COPYRIGHT = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_SOUND = 2;
        public static final int TYPE_MUSIC = 3;
        public static final int TYPE_RECT = 4;
        public static final int TYPE_TEXT = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_BIN1 = 7;
        public static final int TYPE_BIN2 = 8;
        public static final int TYPE_PAL = 9;
        public static final int TYPE_10 = 10;           // unknown
        public static final int TYPE_WORD = 11;         // word data
        public static final int TYPE_OFFSET = 12;       // byte data x,y offset for img linking
        public static final int TYPE_PAL16 = 13;        // byte[16] - palette
        public static final int TYPE_BIN3 = 14;
        
        /**
         * Category codes for the first byte of each row. getCategoryName maps them to display
         * text, and getMapItemForNameFromEntry picks its name-byte pattern by these values:
         * creatures, the item categories 16 to 21, champions and dialog boxes.
         */
        public static final int CAT_TECH = 0;
        public static final int CAT_INTERFACE_MAIN = 1;
        public static final int CAT_2 = 2;
        public static final int CAT_MESSAGES = 3;
        public static final int CAT_MUSIC = 4;
        public static final int CAT_MAINMENU = 5;
        public static final int CAT_CREDITS = 6;
        public static final int CAT_INTERFACE_SHEET = 7;
        public static final int CAT_DUNGEON_GRAPHICS = 8;
        public static final int CAT_WALL_DECORATIONS = 9;
        public static final int CAT_FLOOR_DECORATIONS = 10;
        public static final int CAT_DOOR_DECORATIONS = 11;
        public static final int CAT_DOOR_BUTTONS = 12;
        public static final int CAT_MISSILES = 13;
        public static final int CAT_DOORS = 14;
        public static final int CAT_CREATURES = 15;
        public static final int CAT_WEAPONS = 16;
        public static final int CAT_CLOTHES = 17;
        public static final int CAT_SCROLLS = 18;
        public static final int CAT_POTIONS = 19;
        public static final int CAT_CONTAINERS = 20;
        public static final int CAT_MISCELLANEOUS = 21;
        public static final int CAT_CHAMPIONS = 22;
        public static final int CAT_SKULLKEEP = 23;
        public static final int CAT_TELEPORTER = 24;
        public static final int CAT_25 = 25;
        public static final int CAT_DIALOG_BOXES = 26;
        public static final int CAT_27 = 27;
        public static final int CAT_JAPANESE_FONTS = 28;
        
        /**
         * Maps a category code to display text with a switch. The placeholder codes 2, 25 and 27
         * and any value outside 0 to 28, negative ones included, all give "?", so callers never
         * get null. The code comes in as a parameter, and mCategory is not read.
         */
        public String getCategoryName( int pCategory ){
        	switch(pCategory){
        		case CAT_TECH: return "Technical Data (Image composition - Tool Version)";
        		case CAT_INTERFACE_MAIN: return "Interface - Main Screen";
        		case CAT_2: return "?";
        		case CAT_MESSAGES: return "Messages";
        		case CAT_MUSIC: return "Music";
        		case CAT_MAINMENU: return "Main Menu and Credits";
        		case CAT_CREDITS: return "Credits";
        		case CAT_INTERFACE_SHEET: return "Interface - Character Sheet";
        		case CAT_DUNGEON_GRAPHICS: return "Dungeon Graphics";
        		case CAT_WALL_DECORATIONS: return "Wall Decorations";
        		case CAT_FLOOR_DECORATIONS: return "Floor Decorations";
        		case CAT_DOOR_DECORATIONS: return "Door Decorations";
        		case CAT_DOOR_BUTTONS: return "Door Buttons";
        		case CAT_MISSILES: return "Missiles";
        		case CAT_DOORS: return "Doors";
        		case CAT_CREATURES: return "Creatures";
        		case CAT_WEAPONS: return "Weapons";
        		case CAT_CLOTHES: return "Clothes";
        		case CAT_SCROLLS: return "Scrolls";
        		case CAT_POTIONS: return "Potions";
        		case CAT_CONTAINERS: return "Containers";
        		case CAT_MISCELLANEOUS: return "Miscellaneous";
        		case CAT_CHAMPIONS: return "Champions";
        		case CAT_SKULLKEEP : return "Skullkeep and Weather";
        		case CAT_TELEPORTER: return "Teleporter";
        		case CAT_25: return "?";
        		case CAT_DIALOG_BOXES: return "Dialog boxes";
        		case CAT_27: return "?";
        		case CAT_JAPANESE_FONTS: return "Japanese Fonts";
    			default:
    				return "?";
        	}
        }
        
        /**
         * Same scheme for type codes: 6, 10 and anything outside 0 to 14 give "?". The three raw
         * binary types share one label, so the returned name alone cannot tell TYPE_BIN1,
         * TYPE_BIN2 and TYPE_BIN3 apart.
         */
        public String getTypeName( int pType ){
        	switch(pType){
	    		case TYPE_COPYRIGHT: return "Copyright - date - version";
	    		case TYPE_IMAGE: return "Image";
	    		case TYPE_SOUND: return "Sound";
	    		case TYPE_MUSIC: return "Music";
	    		case TYPE_RECT: return "Rectangles structure";
	    		case TYPE_TEXT: return "Text";
	    		case TYPE_6: return "?";
	    		case TYPE_BIN1: return "Raw binary data";
	    		case TYPE_BIN2: return "Raw binary data";
	    		case TYPE_PAL: return "Palettes";
	    		case TYPE_10: return "?";
	    		case TYPE_WORD: return "Word";
	    		case TYPE_OFFSET: return "Image offset";
	    		case TYPE_PAL16: return "Palette (16 bytes)";
	    		case TYPE_BIN3: return "Raw binary data";
    			default:
    				return "?";
        	}
        }
        
        /**
         * Takes the X offset from the byte of the two-byte word that Bytes.getByteFromWord selects
         * with true, turned back into an int by Bytes.byteToInt. getImageOffsetY reads the byte
         * selected by false, so both offsets come out of one mData value, as toXML shows for
         * TYPE_OFFSET rows.
         */
        public int getImageOffsetX( int pData ){
        	return Bytes.byteToInt( Bytes.getByteFromWord( pData, true ) );
        }
        
        /**
         * Counterpart of getImageOffsetX; pass it the same mData so that x and y come from the
         * same word.
         */
        public int getImageOffsetY( int pData ){
        	return Bytes.byteToInt( Bytes.getByteFromWord( pData, false ) );
        }
        
        /**
         * Masks the second name byte with 0xF0 and, if that high nibble equals the English, German
         * or French code, returns the whole byte; otherwise it returns 0. Example: a second byte
         * of 0x30 gives 0x30, which getLanguageString turns into "ge", while 0x20 gives 0. The low
         * nibble is kept in the result, so 0x31 comes back as 0x31. mName must already hold at
         * least two bytes.
         */
        public int getLanguage(){
        	return ( (mName[1] & 0xF0) == LANG_EN )||( (mName[1] & 0xF0) == LANG_GE ) || ( (mName[1] & 0xF0) == LANG_FR ) ? mName[1] : 0;
        }
        
        /**
         * Compares the getLanguage result with the exact code values, so only a byte whose low
         * nibble is zero maps to "en", "ge" or "fr". Every other value, including 0 for an unknown
         * language, yields the empty string.
         */
        public String getLanguageString(){
        	int lLang = getLanguage();
        	if ( lLang == LANG_EN ) return "en";
        	else if ( lLang == LANG_GE ) return "ge";
        	else if ( lLang == LANG_FR ) return "fr";
        	else return "";
        }
        
        /**
         * Returns false only for TYPE_WORD and TYPE_OFFSET, whose mData holds a value decoded in
         * place: a word in the file's endianness, or packed x and y offsets. Every other type,
         * unknown codes included, counts as linked.
         */
        public boolean isLinkedWithGraphicsDatItem(){
        	if ( mType == TYPE_WORD || mType == TYPE_OFFSET ) return false;
        	else return true;
        }

        /**
         * Always returns an empty string, whatever the fields hold.
         */
        public String getUsage(){
        	return "";
        }
        
	}
	
	/**
	 * Spec table shared by every instance and filled once by the static block below when the class
	 * is initialized. toXML asks it for one description per row through getDescription. It is
	 * public and not final, so any code can add to it or replace it.
	 */
	public static ENT1_spec mSpecs = new ENT1_spec();
	static{
		// Category 1 rows are the only ones here with types TYPE_BIN1 and TYPE_PAL, and both carry
		// a nonzero fourth number.
		mSpecs.add( 1, DataENT1_entry.TYPE_BIN1, 0, 0x10700, "font for scroll" );
		
		mSpecs.add( 1, DataENT1_entry.TYPE_PAL, 0xFE, 0x107FE, "system palette" );
		
		// Category 7 (CAT_INTERFACE_SHEET) images, with the type given as the raw 1, that is
		// TYPE_IMAGE; several indices share a label such as "eye" or "mouth", so a description
		// does not identify a single row.
		mSpecs.add( 7, 1, 0, 0, "full" );
		mSpecs.add( 7, 1, 1, 0, "looking area" );
		mSpecs.add( 7, 1, 6, 0, "food" );
		mSpecs.add( 7, 1, 7, 0, "water" );
		mSpecs.add( 7, 1, 8, 0, "poisoned" );
		mSpecs.add( 7, 1, 11, 0, "close" );
		mSpecs.add( 7, 1, 12, 0, "close (activated)" );
		mSpecs.add( 7, 1, 13, 0, "sleep" );
		mSpecs.add( 7, 1, 14, 0, "sleep (activated)" );
		mSpecs.add( 7, 1, 15, 0, "save" );
		mSpecs.add( 7, 1, 16, 0, "save (activated)" );
		mSpecs.add( 7, 1, 17, 0, "music" );
		mSpecs.add( 7, 1, 18, 0, "music (activated)" );
		mSpecs.add( 7, 1, 19, 0, "area" );
		mSpecs.add( 7, 1, 20, 0, "area (activated)" );
		mSpecs.add( 7, 1, 32, 0, "eye" );
		mSpecs.add( 7, 1, 33, 0, "eye" );
		mSpecs.add( 7, 1, 36, 0, "mouth" );
		mSpecs.add( 7, 1, 37, 0, "mouth" );
		mSpecs.add( 7, 1, 38, 0, "mouth" );
		mSpecs.add( 7, 1, 40, 0, "head" );
		mSpecs.add( 7, 1, 41, 0, "head (injuried)" );
		mSpecs.add( 7, 1, 44, 0, "neck" );
		mSpecs.add( 7, 1, 48, 0, "torso" );
		mSpecs.add( 7, 1, 49, 0, "torso (injuried)" );
		mSpecs.add( 7, 1, 52, 0, "hand left" );
		mSpecs.add( 7, 1, 53, 0, "hand left (injuried)" );
		mSpecs.add( 7, 1, 56, 0, "hand right" );
		mSpecs.add( 7, 1, 57, 0, "hand right (injuried)" );
		mSpecs.add( 7, 1, 60, 0, "legs" );
		mSpecs.add( 7, 1, 61, 0, "legs (injuried)" );
		mSpecs.add( 7, 1, 64, 0, "feet" );
		mSpecs.add( 7, 1, 65, 0, "feet (injuried)" );
		mSpecs.add( 7, 1, 68, 0, "little bag" );
		mSpecs.add( 7, 1, 69, 0, "quiver" );
		mSpecs.add( 7, 1, 70, 0, "bag" );
		
		// Raw type 5 here is TYPE_TEXT, so these two rows describe text, not images, within
		// category 7.
		mSpecs.add( 7, 5, 31, 0, "weigth pattern" );
		mSpecs.add( 7, 5, 42, 0, "weigth pattern 2" );

		// String category keys sit next to int keys for the same category 8; a row of category 8
		// may be described by either form, depending on how ENT1_spec matches the string.
		mSpecs.add( "8-11", DataENT1_entry.TYPE_WORD, 100, 0x80B64, "colorkey scene" );
		mSpecs.add( "8-26", DataENT1_entry.TYPE_IMAGE, 0xF9, 0, "map chip" );

		// Category 8 (CAT_DUNGEON_GRAPHICS) images. Long runs with one label, such as the "stairs"
		// and trap ranges, give many indices the same description.
		mSpecs.add( 8, 1, 3, 0, "font" );
		
		mSpecs.add( 8, 1, 6, 0, "door trace" );
		mSpecs.add( 8, 1, 7, 0, "door trace" );
		mSpecs.add( 8, 1, 8, 0, "door trace" );
		mSpecs.add( 8, 1, 9, 0, "door trace" );
		mSpecs.add( 8, 1, 10, 0, "door trace" );
		mSpecs.add( 8, 1, 11, 0, "door trace" );
		mSpecs.add( 8, 1, 12, 0, "door trace" );
		mSpecs.add( 8, 1, 13, 0, "door trace" );
		mSpecs.add( 8, 1, 14, 0, "door trace" );
		mSpecs.add( 8, 1, 15, 0, "door trace" );
		mSpecs.add( 8, 1, 16, 0, "door trace" );
		
		mSpecs.add( 8, 1, 35, 0, "side 0" );
		mSpecs.add( 8, 1, 36, 0, "side 0 alt" );
		mSpecs.add( 8, 1, 37, 0, "front 0" );

		mSpecs.add( 8, 1, 38, 0, "side 1" );
		mSpecs.add( 8, 1, 39, 0, "side 1 alt" );
		mSpecs.add( 8, 1, 40, 0, "front 1" );
		
		mSpecs.add( 8, 1, 41, 0, "side 2" );
		mSpecs.add( 8, 1, 42, 0, "side 2 alt" );
		// An empty description text is registered for these two indices; toXML writes a desc
		// attribute only when the text has at least one character.
		mSpecs.add( 8, 1, 43, 0, "" );
		mSpecs.add( 8, 1, 44, 0, "" );
		mSpecs.add( 8, 1, 45, 0, "front 3" );
		
		mSpecs.add( 8, 1, 46, 0, "side 3" );
		mSpecs.add( 8, 1, 47, 0, "side 3 alt" );
		mSpecs.add( 8, 1, 48, 0, "side side 3" );
		mSpecs.add( 8, 1, 49, 0, "side side 3 alt" );
		mSpecs.add( 8, 1, 50, 0, "front 4" );

		mSpecs.add( 8, 1, 57,  0, "stairs" );
		mSpecs.add( 8, 1, 64,  0, "stairs" );
		mSpecs.add( 8, 1, 65,  0, "stairs" );
		mSpecs.add( 8, 1, 66,  0, "stairs" );
		mSpecs.add( 8, 1, 67,  0, "stairs" );
		mSpecs.add( 8, 1, 68,  0, "stairs" );
		mSpecs.add( 8, 1, 69,  0, "stairs" );
		mSpecs.add( 8, 1, 70,  0, "stairs" );
		mSpecs.add( 8, 1, 71,  0, "stairs" );
		mSpecs.add( 8, 1, 72,  0, "stairs" );
		mSpecs.add( 8, 1, 73,  0, "stairs" );
		mSpecs.add( 8, 1, 74,  0, "stairs" );
		mSpecs.add( 8, 1, 75,  0, "stairs" );
		mSpecs.add( 8, 1, 76,  0, "stairs" );
		mSpecs.add( 8, 1, 77,  0, "stairs" );
		mSpecs.add( 8, 1, 78,  0, "stairs" );
		mSpecs.add( 8, 1, 79,  0, "stairs" );
		mSpecs.add( 8, 1, 80,  0, "stairs" );
		mSpecs.add( 8, 1, 81,  0, "stairs" );
		mSpecs.add( 8, 1, 82,  0, "stairs" );
		mSpecs.add( 8, 1, 83,  0, "stairs" );
		mSpecs.add( 8, 1, 84,  0, "stairs" );
		mSpecs.add( 8, 1, 85,  0, "stairs" );
		mSpecs.add( 8, 1, 86,  0, "stairs" );
		mSpecs.add( 8, 1, 87,  0, "stairs" );
		mSpecs.add( 8, 1, 88,  0, "stairs" );

		mSpecs.add( 8, 1, 107, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 108, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 109, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 110, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 111, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 112, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 113, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 114, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 115, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 116, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 117, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 118, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 119, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 120, 0, "open trap on floor" );
		mSpecs.add( 8, 1, 121, 0, "open trap on floor" );

		mSpecs.add( 8, 1, 130, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 131, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 132, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 133, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 134, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 135, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 136, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 137, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 138, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 139, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 140, 0, "invisible trap on floor" );
		mSpecs.add( 8, 1, 141, 0, "invisible trap on floor" );
		
		mSpecs.add( 8, 1, 153, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 154, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 155, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 156, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 157, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 158, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 159, 0, "open trap on ceiling" );
		mSpecs.add( 8, 1, 160, 0, "open trap on ceiling" );
		
		mSpecs.add( 8, 1, 199, 0, "stairs" );
		mSpecs.add( 8, 1, 200, 0, "stairs" );
		mSpecs.add( 8, 1, 201, 0, "stairs" );
		mSpecs.add( 8, 1, 202, 0, "stairs" );
		mSpecs.add( 8, 1, 203, 0, "stairs" );
		mSpecs.add( 8, 1, 204, 0, "stairs" );
		mSpecs.add( 8, 1, 205, 0, "stairs" );
		mSpecs.add( 8, 1, 206, 0, "stairs" );
		mSpecs.add( 8, 1, 207, 0, "stairs" );
		mSpecs.add( 8, 1, 208, 0, "stairs" );
		mSpecs.add( 8, 1, 209, 0, "stairs" );
		mSpecs.add( 8, 1, 210, 0, "stairs" );
		
		mSpecs.add( 8, 1, 211, 0, "door trace" );
		mSpecs.add( 8, 1, 212, 0, "door trace" );
		
		mSpecs.add( 8, 1, 245, 0, "texture symbol x4" );
		mSpecs.add( 8, 1, 246, 0, "texture symbol" );
		
		// Category 9 word rows, keyed by both string and int forms, with nonzero fourth numbers
		// except on the image-offset rows that follow.
		mSpecs.add( "9-15", DataENT1_entry.TYPE_WORD, 4, 0x90B04, "colorkey1" );
		mSpecs.add( 9, DataENT1_entry.TYPE_WORD, 14, 0x90B0E, "possible activation key" );
		mSpecs.add( "9-11", DataENT1_entry.TYPE_WORD, 17, 0x90B11, "colorkey2" );
		
		// TYPE_OFFSET rows of category 9 at indices 0, 4, 8 up to 32, a step of 4 that matches the
		// image list below, where each group of side, front and side images starts at a multiple
		// of 4 (0, 4, 8 ...).
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 0, 0, "image group 0" ); // start OFS list
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 4, 0, "image group 1" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 8, 0, "image group 2" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 12, 0, "image group 3" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 16, 0, "image group 4" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 20, 0, "image group 5" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 24, 0, "image group 6" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 28, 0, "image group 7" );
		mSpecs.add( 9, DataENT1_entry.TYPE_OFFSET, 32, 0, "image group 8" );
		
		// A text row and a sound row described for the "9-11" string key, next to the image rows
		// of category 9.
		mSpecs.add( "9-11", DataENT1_entry.TYPE_TEXT, 13, 0x9050D, "activation sequence" );
		mSpecs.add( "9-11", DataENT1_entry.TYPE_SOUND, 136, 0x90288, "activation sound" );
		
		// Category 9 images in groups of three at 4k, 4k+1 and 4k+2 (right side, front, left
		// side); index 4k+3 is never registered here, so such rows get no description.
		mSpecs.add( 9, 1, 0, 0, "side (right)" );		// start img list
		mSpecs.add( 9, 1, 1, 0, "front" );
		mSpecs.add( 9, 1, 2, 0, "side (left)" );
		mSpecs.add( 9, 1, 4, 0, "side (right activated)" );
		mSpecs.add( 9, 1, 5, 0, "front (activated)" );
		mSpecs.add( 9, 1, 6, 0, "side (left activated)" );
		mSpecs.add( 9, 1, 8, 0, "side (right activated 2)" );
		mSpecs.add( 9, 1, 9, 0, "front (activated 2)" );
		mSpecs.add( 9, 1, 10, 0, "side (left activated 2)" );
		mSpecs.add( 9, 1, 12, 0, "side (right activated 3)" );
		mSpecs.add( 9, 1, 13, 0, "front (activated 3)" );
		mSpecs.add( 9, 1, 14, 0, "side (left activated 3)" );
		mSpecs.add( 9, 1, 16, 0, "side (right activated 4)" );
		mSpecs.add( 9, 1, 17, 0, "front (activated 4)" );
		mSpecs.add( 9, 1, 18, 0, "side (left activated 4)" );
		mSpecs.add( 9, 1, 20, 0, "side (right activated 5)" );
		mSpecs.add( 9, 1, 21, 0, "front (activated 5)" );
		mSpecs.add( 9, 1, 22, 0, "side (left activated 5)" );
		mSpecs.add( 9, 1, 24, 0, "side (right activated 6)" );
		mSpecs.add( 9, 1, 25, 0, "front (activated 6)" );
		mSpecs.add( 9, 1, 26, 0, "side (left activated 6)" );
		mSpecs.add( 9, 1, 28, 0, "side (right activated 7)" );
		mSpecs.add( 9, 1, 29, 0, "front (activated 7)" );
		mSpecs.add( 9, 1, 30, 0, "side (left activated 7)" );
		mSpecs.add( 9, 1, 32, 0, "side (right activated 8)" );
		mSpecs.add( 9, 1, 33, 0, "front (activated 8)" );
		mSpecs.add( 9, 1, 34, 0, "side (left activated 8)" );
		
		// Category 10 offsets step by 10, matching the image list below, where indices 0-9, 10-19,
		// 20-29 and 30-39 form groups 0 to 3.
		mSpecs.add( 10, DataENT1_entry.TYPE_OFFSET, 0, 0, "image group 0" );
		mSpecs.add( 10, DataENT1_entry.TYPE_OFFSET, 10, 0, "image group 1" );
		mSpecs.add( 10, DataENT1_entry.TYPE_OFFSET, 20, 0, "image group 2" );
		mSpecs.add( 10, DataENT1_entry.TYPE_OFFSET, 30, 0, "image group 3" );

		mSpecs.add( 10, 1, 0, 0, "(group 0)" );
		mSpecs.add( 10, 1, 1, 0, "(group 0)" );
		mSpecs.add( 10, 1, 2, 0, "(group 0)" );
		mSpecs.add( 10, 1, 3, 0, "(group 0)" );
		mSpecs.add( 10, 1, 4, 0, "(group 0)" );
		mSpecs.add( 10, 1, 5, 0, "(group 0)" );
		mSpecs.add( 10, 1, 6, 0, "(group 0)" );
		mSpecs.add( 10, 1, 7, 0, "(group 0)" );
		mSpecs.add( 10, 1, 8, 0, "(group 0)" );
		mSpecs.add( 10, 1, 9, 0, "(group 0)" );
		mSpecs.add( 10, 1, 10, 0, "(activated)" );
		mSpecs.add( 10, 1, 11, 0, "(activated)" );
		mSpecs.add( 10, 1, 12, 0, "(activated)" );
		mSpecs.add( 10, 1, 13, 0, "(activated)" );
		mSpecs.add( 10, 1, 14, 0, "(activated)" );
		mSpecs.add( 10, 1, 15, 0, "(activated)" );
		mSpecs.add( 10, 1, 16, 0, "(activated)" );
		mSpecs.add( 10, 1, 17, 0, "(activated)" );
		mSpecs.add( 10, 1, 18, 0, "(activated)" );
		mSpecs.add( 10, 1, 19, 0, "(activated)" );
		mSpecs.add( 10, 1, 20, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 21, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 22, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 23, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 24, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 25, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 26, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 27, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 28, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 29, 0, "(activated 2)" );
		mSpecs.add( 10, 1, 30, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 31, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 32, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 33, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 34, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 35, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 36, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 37, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 38, 0, "(activated 3)" );
		mSpecs.add( 10, 1, 39, 0, "(activated 3)" );
		
		// Categories 12 and 13 use raw type numbers: 1 for images and 2 for sounds, so "throw" and
		// "explosion" appear once as a sound and once as an image.
		mSpecs.add( 12, 1, 5, 0, "activated" );
		
		mSpecs.add( 13, 2, 129, 0, "explosion" );
		mSpecs.add( 13, 2, 134, 0, "throw" );
		mSpecs.add( 13, 1, 8, 0, "throw" );
		mSpecs.add( 13, 1, 65, 0, "explosion" );
		mSpecs.add( 13, 1, 66, 0, "diffusion 1" );
		mSpecs.add( 13, 1, 67, 0, "diffusion 2" );
		mSpecs.add( 13, 1, 68, 0, "diffusion 3" );
		// Category 14 (CAT_DOORS) has one word row and four front images; its word row repeats the
		// label and fourth number of the "9-11" colorkey2 row.
		mSpecs.add( 14, DataENT1_entry.TYPE_WORD, 18, 0x90B11, "colorkey2" );
		mSpecs.add( 14, 1, 0, 0, "front" );
		mSpecs.add( 14, 1, 1, 0, "front (far 1)" );
		mSpecs.add( 14, 1, 2, 0, "front (far 2)" );
		mSpecs.add( 14, 1, 65, 0, "front (bashed)" );
		
		// From here, creature rows of category 15 spell out the type with the DataENT1_entry
		// constants: words first, then text lists, sounds and images.
		mSpecs.add( 15, DataENT1_entry.TYPE_WORD, 10, 0, "droppings" );
		mSpecs.add( 15, DataENT1_entry.TYPE_WORD, 11, 0, "droppings 2" );
		// Text rows of category 15; the fourth number is one of three values, repeated across the
		// long run of item lists and creature lists.
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 0, 0xF0500, "name" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 16, 0xF0510, "creatures list (enemies)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 17, 0xF0510, "creatures list (friends)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 18, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 19, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 20, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 21, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 22, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 23, 0xF0513, "items list (merchant 0A)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 24, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 25, 0xF0510, "creatures list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 26, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 27, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 28, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 29, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 30, 0xF0513, "items list (throw weapon)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 31, 0xF0513, "items list" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 32, 0xF0513, "items list (merchant 2A)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 33, 0xF0513, "items list (merchant 2B)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 34, 0xF0513, "items list (merchant 2C)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 35, 0xF0513, "items list (merchant 2D)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 36, 0xF0513, "items list (merchant 2E)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 37, 0xF0513, "items list (merchant 2F)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 38, 0xF0513, "items list (merchant 3A)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 39, 0xF0513, "items list (merchant 3B)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 40, 0xF0513, "items list (merchant 3C)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 41, 0xF0513, "items list (merchant 3D)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 42, 0xF0513, "items list (merchant 3E)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 43, 0xF0513, "items list (merchant 3F)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 44, 0xF0513, "items list (merchant 4A)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 45, 0xF0513, "items list (merchant 4B)" );
		mSpecs.add( 15, DataENT1_entry.TYPE_TEXT, 46, 0xF0513, "items list (merchant 4C)" );
		// Creature sound rows at sparse indices; the indices not listed here get no description
		// from this table.
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 0, 0, "walking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 1, 0, "turning" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 2, 0, "slashing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 5, 0, "swing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 6, 0, "war-crying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 7, 0, "attacking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 8, 0, "stealing picking-up" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 16, 0, "spawning" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 17, 0, "dying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 18, 0, "browing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_SOUND, 141, 0, "knocking" );
		// Creature images come in runs of four indices per pose; from 0 to 223 each run goes back,
		// side, front, side, so index 4k+2 is a front view in that range. Example: 18 is "front
		// standing" and 22 is "front attacking".
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 0, 0, "back walking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 1, 0, "side walking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 2, 0, "front walking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 3, 0, "side walking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 4, 0, "back walking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 5, 0, "side walking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 6, 0, "front walking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 7, 0, "side walking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 8, 0, "back walking 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 9, 0, "side walking 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 10, 0, "front walking 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 11, 0, "side walking 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 12, 0, "back walking 4" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 13, 0, "side walking 4" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 14, 0, "front walking 4" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 15, 0, "side walking 4" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 16, 0, "back standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 17, 0, "side standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 18, 0, "front standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 19, 0, "side standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 20, 0, "back attacking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 21, 0, "side attacking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 22, 0, "front attacking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 23, 0, "side attacking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 24, 0, "back attacking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 25, 0, "side attacking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 26, 0, "front attacking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 27, 0, "side attacking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 28, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 29, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 30, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 31, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 32, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 33, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 34, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 35, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 36, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 37, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 38, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 39, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 40, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 41, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 42, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 43, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 44, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 45, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 46, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 47, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 48, 0, "back dying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 49, 0, "side dying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 50, 0, "front dying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 51, 0, "side dying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 52, 0, "back dying 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 53, 0, "side dying 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 54, 0, "front dying 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 55, 0, "side dying 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 56, 0, "back dying 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 57, 0, "side dying 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 58, 0, "front dying 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 59, 0, "side dying 3" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 60, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 61, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 62, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 63, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 64, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 65, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 66, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 67, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 68, 0, "back picking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 69, 0, "side picking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 70, 0, "front picking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 71, 0, "side picking" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 72, 0, "back picking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 73, 0, "side picking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 74, 0, "front picking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 75, 0, "side picking 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 76, 0, "back standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 77, 0, "side standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 78, 0, "front standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 79, 0, "side standing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 80, 0, "back standing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 81, 0, "side standing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 82, 0, "front standing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 83, 0, "side standing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 84, 0, "back throwing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 85, 0, "side throwing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 86, 0, "front throwing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 87, 0, "side throwing" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 88, 0, "back throwing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 89, 0, "side throwing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 90, 0, "front throwing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 91, 0, "side throwing 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 92, 0, "back thrown" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 93, 0, "side thrown" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 94, 0, "front thrown" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 95, 0, "side thrown" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 96, 0, "back thrown 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 97, 0, "side thrown 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 98, 0, "front thrown 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 99, 0, "side thrown 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 100, 0, "back squat" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 101, 0, "side squat" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 102, 0, "front squat" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 103, 0, "side squat" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 104, 0, "back jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 105, 0, "side jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 106, 0, "front jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 107, 0, "side jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 108, 0, "back jump 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 109, 0, "side jump 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 110, 0, "front jump 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 111, 0, "side jump 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 112, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 113, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 114, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 115, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 116, 0, "back sleeping" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 117, 0, "side sleeping" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 118, 0, "front sleeping" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 119, 0, "side sleeping" );

		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 120, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 121, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 122, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 123, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 124, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 125, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 126, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 127, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 128, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 129, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 130, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 131, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 132, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 133, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 134, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 135, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 136, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 137, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 138, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 139, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 140, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 141, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 142, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 143, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 144, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 145, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 146, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 147, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 148, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 149, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 150, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 151, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 152, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 153, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 154, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 155, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 156, 0, "back crying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 157, 0, "side crying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 158, 0, "front crying" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 159, 0, "side crying" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 160, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 161, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 162, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 163, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 164, 0, "back eating" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 165, 0, "side eating" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 166, 0, "front eating" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 167, 0, "side eating" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 168, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 169, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 170, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 171, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 172, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 173, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 174, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 175, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 176, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 177, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 178, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 179, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 180, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 181, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 182, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 183, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 184, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 185, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 186, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 187, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 188, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 189, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 190, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 191, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 192, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 193, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 194, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 195, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 196, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 197, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 198, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 199, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 200, 0, "back throwing oh" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 201, 0, "side throwing oh" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 202, 0, "front throwing oh" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 203, 0, "side throwing oh" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 204, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 205, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 206, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 207, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 208, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 209, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 210, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 211, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 212, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 213, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 214, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 215, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 216, 0, "back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 217, 0, "side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 218, 0, "front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 219, 0, "side" );
		
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 220, 0, "back jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 221, 0, "side jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 222, 0, "front jump" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 223, 0, "side jump" );

		// After the regular runs, the sign images at 224 to 228 and the masks at 250 to 253 no
		// longer follow the back, side, front, side order at 4k+2; for example, 252 is "mask
		// front".
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 224, 0, "front sign 2" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 225, 0, "front sign" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 226, 0, "front sign" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 227, 0, "front sign 0" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 228, 0, "front sign 1" );

		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 250, 0, "mask back" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 251, 0, "mask side" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 252, 0, "mask front" );
		mSpecs.add( 15, DataENT1_entry.TYPE_IMAGE, 253, 0, "mask side" );
		// Word rows shared by the categories "16-22" describe item properties by index. The weight
		// label says the value is stored times ten, so a stored 25 reads as 2.5 kg.
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 1, 0, "weight in kg (x10)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 2, 0x100B02, "money value" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 3, 0, "food value" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 4, 0x100B04, "portability" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 6, 0x100B06, "icon animation" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 8, 0, "attack strength" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 9, 0, "throw strength" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 10, 0, "accuracy" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 11, 0, "sharp_resistance armor_strength" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 13, 0, "poison" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 18, 0, "hp bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 19, 0, "stamina bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 20, 0, "mana bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 21, 0, "luck bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 22, 0, "strength bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 23, 0, "dexterity bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 24, 0, "wisdom bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 25, 0, "vitality bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 26, 0, "anti-magic bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 27, 0, "anti-fire bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 30, 0, "fighter skill bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 31, 0, "ninja skill bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 32, 0, "priest skill bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 33, 0, "wizard skill bonus" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 34, 0, "swing (hidden fighter skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 35, 0, "thrust (hidden fighter skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 36, 0, "club (hidden fighter skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 37, 0, "parry (hidden fighter skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 38, 0, "steal (hidden ninja skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 39, 0, "fight (hidden ninja skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 40, 0, "throw (hidden ninja skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 41, 0, "shoot (hidden ninja skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 42, 0, "identify (hidden priest skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 43, 0, "heal (hidden priest skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 44, 0, "influence (hidden priest skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 45, 0, "defend (hidden priest skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 46, 0, "fire (hidden wizard skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 47, 0, "air (hidden wizard skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 48, 0, "earth (hidden wizard skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 49, 0, "water (hidden wizard skill)" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 50, 0, "light before pick" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 51, 0, "speed" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 52, 0, "max charge count" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_WORD, 53, 0, "additional money value per charge" );
		
		// Text rows for the same "16-22" key: commands at indices 2 to 11, a name at 24 and a
		// currency list at 64.
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 2, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 3, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 4, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 5, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 6, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 7, 0x100502, "command" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 8, 0x100502, "command 1" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 9, 0x100502, "command 2" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 10, 0x100502, "command 3" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 11, 0x100502, "command 4" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 24, 0xF0500, "name" );
		mSpecs.add( "16-22", DataENT1_entry.TYPE_TEXT, 64, 0xF0513, "items list (currency)" );
		
		// Image rows for "16-21", a key that stops before 22, the champions category. Indices go
		// from placement images (floor and alcove) through inventory icons to masks at 68 and up.
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 0, 0, "on floor" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 1, 0, "on alcove" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 4, 0, "on floor (open)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 5, 0, "on alcove (open)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 8, 0, "thrown front" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 9, 0, "thrown back" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 10, 0, "thrown back" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 12, 0, "thrown side" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 16, 0, "content" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 17, 0, "content (count)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 18, 0, "on eye" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 24, 0, "inventory" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 25, 0, "inventory (activated charged)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 26, 0, "inventory (charged 2)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 27, 0, "inventory (charged 2 anim 2)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 28, 0, "inventory (charged 2 anim 3)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 29, 0, "inventory (charged 3)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 30, 0, "inventory (charged 3 anim 2)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 31, 0, "inventory (charged 3 anim 3)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 32, 0, "inventory (charged 4)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 33, 0, "inventory (charged 4 anim 2)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 34, 0, "inventory (charged 4 anim 3)" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 68, 0, "mask on floor" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 69, 0, "mask on alcove" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 72, 0, "mask 2 on floor" );
		mSpecs.add( "16-21", DataENT1_entry.TYPE_IMAGE, 73, 0, "mask 2 on alcove" );
		
		// Category 22 (CAT_CHAMPIONS) has one TYPE_BIN2 row at index 0 and sound rows at indices 0
		// to 138.
		mSpecs.add( 22, DataENT1_entry.TYPE_BIN2, 0, 0x160800, "statistics" );

		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 0, 0, "attack miss" );
		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 1, 0, "attack miss" );
		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 130, 0, "receive hit" );
		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 131, 0, "eat drink" );
		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 135, 0, "fall" );
		mSpecs.add( 22, DataENT1_entry.TYPE_SOUND, 138, 0, "in wall" );

		// Category 23 images: castle at 0 to 5, then weather images from 100 to 116.
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 0, 0, "castle" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 1, 0, "castle" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 2, 0, "castle" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 3, 0, "castle" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 4, 0, "castle" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 5, 0, "castle" );

		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 100, 0, "thunderbolt 1" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 101, 0, "thunderbolt 2" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 102, 0, "thunderbolt 3" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 103, 0, "cloud 1" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 104, 0, "cloud 2" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 105, 0, "cloud 3" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 106, 0, "floor 1" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 107, 0, "floor 2" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 108, 0, "floor 3" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 109, 0, "side rain 1" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 110, 0, "side rain 2" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 111, 0, "side rain 3" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 112, 0, "side rain 4" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 113, 0, "rain 1" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 114, 0, "rain 2" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 115, 0, "rain 3" );
		mSpecs.add( 23, DataENT1_entry.TYPE_IMAGE, 116, 0, "rain 4" );

		// Category 26 (CAT_DIALOG_BOXES) text rows: actions at 1 to 19 and messages at 20 to 34,
		// with only index 20 carrying a nonzero fourth number.
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 1, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 2, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 3, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 4, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 5, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 6, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 7, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 8, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 9, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 10, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 11, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 12, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 13, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 14, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 15, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 16, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 17, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 18, 0, "action" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 19, 0, "action" );

		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 20, 0xF0500, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 21, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 22, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 23, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 24, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 25, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 26, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 27, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 28, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 29, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 30, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 31, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 32, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 33, 0, "message" );
		mSpecs.add( 26, DataENT1_entry.TYPE_TEXT, 34, 0, "message" );
	}
	
	/**
	 * The first two header bytes, read with endian mode 1 whatever the file's endianness; kept
	 * only to be written back as the magic attribute.
	 */
	public int mMagic = 0;
	/**
	 * Row count from the next two header bytes. decode sizes mEntries with it and toXML loops up
	 * to it, so the two agree after decode.
	 */
	public int mNumberOfEntries = 0;
	/**
	 * The 16 header bytes after the count, copied as they are and printed by toXML.
	 */
	public byte[] mUnknown = null;
	/**
	 * Decoded rows, null until decode runs. The per-index getters read its length without a null
	 * check, while getEntry and getEntryFromMapItem return null for a null table.
	 */
	public ENT1_entry[] mEntries = null;
	
	/**
	 * Passes the map item and endian mode to DataAdapter; decode later reads mEndianMode for
	 * TYPE_WORD data, and mDataType labels this block as ENT1.
	 */
	public DataENT1(MapItem pMapItem, int pEndianMode){
		super(pMapItem, pEndianMode);
		mDataType = "ENT1";
	}

	/**
	 * Layout: a 20-byte header (2 magic, 2 count, 16 unknown bytes), then 8 bytes per row
	 * (category, index, type, 3 name bytes, 2 data bytes), so 3 rows need 20 + 3 * 8 = 44 bytes.
	 * Only an empty array is rejected with false. An array shorter than the count demands throws
	 * ArrayIndexOutOfBoundsException partway through, leaving the fields set so far. Java
	 * evaluates arguments left to right, so each pair of pData[lDataIndex++] passes the two bytes
	 * in file order.
	 */
	@Override
	public boolean decode(byte[] pData) {
		int lDataIndex = 0;
		// A null array fails here with NullPointerException before any field changes; an empty one
		// returns false with all fields untouched.
		if ( pData.length <= 0 ) return false;
		
		// Both header words use endian mode 1, so a file decoded with another mode still gets its
		// magic and count read the same way.
		mMagic = Bytes.bytesToInt( pData[lDataIndex++], pData[lDataIndex++], 1 );
		mNumberOfEntries = Bytes.bytesToInt( pData[lDataIndex++], pData[lDataIndex++], 1 );
		
		// A fresh array on every call, so decoding again replaces the earlier header bytes rather
		// than sharing an array.
		mUnknown = new byte[16];
		for ( int i=0; i<16; i++ )
			mUnknown[i] = pData[lDataIndex++];
		
		// Also replaced on each call. A count of 0 yields an empty table, and the method returns
		// true right after the 20-byte header.
		mEntries = new ENT1_entry[mNumberOfEntries];
		for ( int i=0; i<mNumberOfEntries; i++ ){
			mEntries[i] = new ENT1_entry();
			// Category, index and type take one byte each, converted by Bytes.byteToInt before
			// being stored on the row.
			mEntries[i].mCategory = Bytes.byteToInt( pData[lDataIndex++] );
			mEntries[i].mIndex = Bytes.byteToInt( pData[lDataIndex++] );
			mEntries[i].mType = Bytes.byteToInt( pData[lDataIndex++] );
			// Name bytes are kept raw as signed Java bytes, because getEntry compares them with
			// byte arguments using ==.
			mEntries[i].mName = new byte[3];
			for ( int j=0; j<3; j++ )
				mEntries[i].mName[j] = pData[lDataIndex++];
			// word entries follow the file endianness, all others are read with mode 1
			if ( mEntries[i].mType == DataENT1_entry.TYPE_WORD )
				mEntries[i].mData = Bytes.bytesToInt( pData[lDataIndex++], pData[lDataIndex++], mEndianMode );
			else mEntries[i].mData = Bytes.bytesToInt( pData[lDataIndex++], pData[lDataIndex++], 1 );
		}
		
		return true;
	}
	
	/**
	 * Each per-index getter checks pIndex against mEntries.length and returns -1 outside 0 to
	 * length-1 (null for getEntryName); for example, pIndex 5 on a 5-row table returns -1.
	 */
	public int getEntryCategory( int pIndex ){
        if (pIndex >= 0 && pIndex < mEntries.length)
            return mEntries[pIndex].mCategory;
        else
        	return -1;
	}
	
	/**
	 * Same range rule as getEntryCategory; it returns the row's position within its category, not
	 * the table position pIndex.
	 */
	public int getEntryIndex( int pIndex ){
        if (pIndex >= 0 && pIndex < mEntries.length)
            return mEntries[pIndex].mIndex;
        else
        	return -1;
	}
	
	/**
	 * Same range rule; the result can be compared with the DataENT1_entry TYPE_ constants.
	 */
	public int getEntryType( int pIndex ){
        if (pIndex >= 0 && pIndex < mEntries.length)
            return mEntries[pIndex].mType;
        else
        	return -1;
	}
	
	/**
	 * Returns the row's own array, not a copy, so writing into it changes what getEntry matches
	 * afterwards.
	 */
	public byte[] getEntryName( int pIndex ){
        if (pIndex >= 0 && pIndex < mEntries.length)
            return mEntries[pIndex].mName;
        else
        	return null;
	}
	
	/**
	 * Same range rule; callers must check for -1 before treating the result as row data.
	 */
	public int getEntryData( int pIndex ){
        if (pIndex >= 0 && pIndex < mEntries.length)
            return mEntries[pIndex].mData;
        else
        	return -1;
	}
	
	/**
	 * Builds a throwaway row carrying only category and index, because getMapItemForNameFromEntry
	 * reads nothing else. Example: (15, 3) looks for the TEXT row of creature index 3 with name
	 * bytes 0, 0xF0, 0, and then with 0, 0, 0.
	 */
	public int getMapItemForNameFromCI( int pCategory, int pIndex ){
		ENT1_entry lEntry = new ENT1_entry();
		lEntry.mCategory = pCategory;
		lEntry.mIndex = pIndex;
		return getMapItemForNameFromEntry( lEntry );
	}
	
	/**
	 * Resolves a map item number, given as a decimal string, to the first linked row whose mData
	 * equals it, then looks up that row's name. Returns -1 when the string is not a number,
	 * nothing matches, or the row's category has no name pattern.
	 */
	public int getMapItemForNameFromMapItem( String pIndex ){
		ENT1_entry lEntry = getEntryFromMapItem( pIndex );
		if ( lEntry != null ) return getMapItemForNameFromEntry( lEntry );
		else return -1;
	}
	
	/**
	 * Chooses a preferred and a fallback name-byte pattern from the category, then returns the
	 * mData of the first TEXT row with the same category and index whose three name bytes match,
	 * trying the preferred pattern first. Item categories 16 to 21 prefer a second byte of 16, the
	 * LANG_EN value, and fall back to 0. Champions use the same pattern twice. Any other category,
	 * or a null argument, gives -1 without a search.
	 */
	public int getMapItemForNameFromEntry( ENT1_entry pEntry ){
		if ( pEntry != null ){
			byte b1 = 0, b2 = 0, b3 = 0; 
			byte b1_alt = 0, b2_alt = 0, b3_alt = 0; 
			boolean lName = true;
			if ( pEntry.mCategory == DataENT1_entry.CAT_CREATURES ){
				// The (byte) casts make 0xF0 and 0xFF compare correctly: a decoded byte holds -16
				// or -1, and both sides of == widen from byte in the same way.
				b1 = 0; b2 = (byte) 0xF0; b3 = 0;
				b1_alt = 0; b2_alt = 0; b3_alt = 0;
			} else if (( pEntry.mCategory == DataENT1_entry.CAT_WEAPONS )||( pEntry.mCategory == DataENT1_entry.CAT_CLOTHES )
					||( pEntry.mCategory == DataENT1_entry.CAT_SCROLLS )||( pEntry.mCategory == DataENT1_entry.CAT_POTIONS )
					||( pEntry.mCategory == DataENT1_entry.CAT_CONTAINERS )||( pEntry.mCategory == DataENT1_entry.CAT_MISCELLANEOUS ) ){
				// Example: weapon 5 first looks for the TEXT row (16, 5) with name bytes 24, 16, 0
				// and, failing that, (16, 5) with 24, 0, 0.
				b1 = 24; b2 = 16; b3 = 0;
				b1_alt = 24; b2_alt = 0; b3_alt = 0;
			} else if ( pEntry.mCategory == DataENT1_entry.CAT_CHAMPIONS ){
				b1 = 24; b2 = 0; b3 = 0;
				b1_alt = 24; b2_alt = 0; b3_alt = 0;
			} else if ( pEntry.mCategory == DataENT1_entry.CAT_DIALOG_BOXES ){
				// Dialog boxes keep 20 and 0xFF in the first and third bytes and vary only the
				// second, as the item categories do.
				b1 = 20; b2 = 16; b3 = (byte) 0xFF;
				b1_alt = 20; b2_alt = 0; b3_alt = (byte) 0xFF;
			} else
				lName = false;
			// lName is false only when the category has no pattern; the method then falls through
			// to -1.
			if ( lName ){
				ENT1_entry lEntry_name = getEntry( pEntry.mCategory, pEntry.mIndex, DataENT1_entry.TYPE_TEXT, b1, b2, b3 );
				if ( lEntry_name != null ) return lEntry_name.mData;
				else{
					// Second try with the fallback bytes; for champions this repeats the first
					// search with the same bytes and so finds nothing new.
					lEntry_name = getEntry( pEntry.mCategory, pEntry.mIndex, DataENT1_entry.TYPE_TEXT, b1_alt, b2_alt, b3_alt );
					if ( lEntry_name != null ) return lEntry_name.mData;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Linear scan returning the first row that matches category, index, type and all three name
	 * bytes, or null if none does or decode has not run. Duplicate keys are not merged, so a later
	 * row with the same key is never returned by this method. Every row's mName must hold three
	 * bytes.
	 */
	public ENT1_entry getEntry( int pCategory, int pIndex, int pType, byte b1, byte b2, byte b3 ){
		if ( mEntries != null ){
			for ( int i=0; i<mEntries.length; i++ ){
				// Bytes are compared with ==, so arguments must be the same signed values that
				// decode stored; pass (byte) 0xF0, not the int 0xF0.
				if (( mEntries[i].mCategory == pCategory )&&( mEntries[i].mIndex == pIndex )&&( mEntries[i].mType == pType )
						&&( mEntries[i].mName[0] == b1 )&&( mEntries[i].mName[1] == b2 )&&( mEntries[i].mName[2] == b3 ))
					return mEntries[i];
			}
		}
		return null;
	}
	
	/**
	 * Looser overload: only the first name byte must match, so when several rows differ in the
	 * second byte (for example two languages), the earliest one in table order wins.
	 */
	public ENT1_entry getEntry( int pCategory, int pIndex, int pType, byte b1 ){
		if ( mEntries != null ){
			for ( int i=0; i<mEntries.length; i++ ){
				if (( mEntries[i].mCategory == pCategory )&&( mEntries[i].mIndex == pIndex )&&( mEntries[i].mType == pType )
						&&( mEntries[i].mName[0] == b1 ))
					return mEntries[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the first row, in table order, that isLinkedWithGraphicsDatItem accepts and whose
	 * mData equals pIndex parsed as a decimal int. Returns null when nothing matches, when decode
	 * has not run, or when pIndex is not a number.
	 */
	public ENT1_entry getEntryFromMapItem( String pIndex ){
		if ( mEntries != null ){
			for ( int i=0; i<mEntries.length; i++ ){
				if ( mEntries[i].isLinkedWithGraphicsDatItem() ){
					try{
						// Parsing happens inside the loop, so a non-numeric pIndex throws once per
						// linked row and each exception is swallowed, ending in null. Example:
						// "12" matches a linked row with mData 12.
						int lIndexInt = Integer.parseInt( pIndex );
						if ( mEntries[i].mData == lIndexInt )
							return mEntries[i];
					}catch( NumberFormatException nfe ){}
				}
			}
		}
		return null;
	}
	
	/**
	 * Writes the XML form to the file that getExportFile picks for this output path with an .xml
	 * suffix; the boolean result of toXML is not passed on.
	 */
	@Override
	public void export( String pOutputPath ){
		toXML( getExportFileXML( pOutputPath ) );
	}
	
	/**
	 * Single place that decides the XML file name, shared by export and getExportFileList so both
	 * name the same file.
	 */
	public File getExportFileXML( String pOutputPath ){
		return getExportFile( pOutputPath, ".xml" );
	}

	/**
	 * Lists the one file that export produces, wrapped in a one-element array.
	 */
	public File[] getExportFileList( String pOutputPath ){
		File[] lResult = { getExportFileXML( pOutputPath ) };
		return lResult;
	}
	
	/**
	 * Writes one root element with the header fields, then one self-closing entry element per row,
	 * using ISO-8859-1 both in the declaration and for the writer so the two agree. Returns true
	 * after closing the file and false on any IOException. decode must have run, since the loop
	 * goes up to mNumberOfEntries over mEntries.
	 */
	public boolean toXML( File pOutputFile ){
		try {
			// Opening the FileWriter creates the file or truncates an existing one before anything
			// is written.
			FileWriter out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);
			out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
			out.write("<ent1 magic=\"" + mMagic + "\" entries=\"" + mNumberOfEntries + "\" unknown=\"" + Bytes.toString(mUnknown) + "\">\r\n");
			for ( int i=0; i<mNumberOfEntries; i++ ){
				String lOffsets = "";
				// TYPE_OFFSET rows get x_off and y_off split out of their own mData through the
				// row's offset helpers.
				if ( mEntries[i].mType == DataENT1_entry.TYPE_OFFSET ){
					lOffsets = lOffsets + " x_off=\"" + mEntries[i].getImageOffsetX( mEntries[i].mData ) + "\" y_off=\"" + mEntries[i].getImageOffsetY( mEntries[i].mData ) + "\"";
				}
				String lDesc = null;
				// A null or empty description leads to no desc attribute at all; see the
				// conditional in the write below.
				lDesc = mSpecs.getDescription( mEntries[i] );
				String lOffsets2 = "";
				// TYPE_IMAGE rows instead take offsets from the image they point at. The two type
				// tests exclude each other, so a row never gets x_off twice. This step is skipped
				// when this item has no parent map file.
				if (( mEntries[i].mType == DataENT1_entry.TYPE_IMAGE )&&( mMapItem != null )&&( mMapItem.mParentMapFile != null )){
					// DataAnimation.getIndex turns the row's mData into the item number looked up
					// in the parent map file.
					MapItem lMapItem = mMapItem.mParentMapFile.getItemFromIndex( DataAnimation.getIndex( mEntries[i].mData ) );
					// Only DataIMGTILES items add offsets; any other item type, or a missing item,
					// adds nothing.
					if (( lMapItem != null )&&( lMapItem.mItemData instanceof DataIMGTILES )){
						DataIMGTILES lImg = (DataIMGTILES) lMapItem.mItemData;
						lOffsets2 = lOffsets2 + " x_off=\"" + lImg.mOffsetX + "\" y_off=\"" + lImg.mOffsetY + "\"";
					}
				}
				// mapid is the row's position in the table, not its mData. The name bytes go
				// through Bytes.toString, and lines end with CR LF like the header.
				out.write( "<entry mapid=\"" + i + "\" category=\"" + mEntries[i].mCategory + "\"" +
						" category_name=\"" + mEntries[i].getCategoryName(mEntries[i].mCategory) + "\"" + 
						" index=\"" + mEntries[i].mIndex + "\"" + 
						" type=\"" + mEntries[i].mType + "\"" +
						" type_name=\"" + mEntries[i].getTypeName(mEntries[i].mType) + "\"" +
						" b1=\"" + Bytes.toString(mEntries[i].mName[0]) + "\"" +
						" b2=\"" + Bytes.toString(mEntries[i].mName[1]) + "\"" +
						" b3=\"" + Bytes.toString(mEntries[i].mName[2]) + "\"" +
						" data=\"" + mEntries[i].mData + "\"" +
						lOffsets + lOffsets2 +
						( ( lDesc != null )&&( lDesc.length() > 0 ) ? " desc=\"" + lDesc + "\"" : "" ) +
						"/>\r\n" );
			}
			// close flushes everything written above, and only then does the method report true.
			out.write("</ent1>\r\n");
		    out.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

}
