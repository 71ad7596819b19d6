/*
 * Turns a block of two-byte words into a Forth-style text listing and writes the result as XML.
 * decode reads word 0 as the offset of a 21-by-8 table and stores that table plus a sorted list of
 * its distinct values. It then walks every word from 1 up to that offset, naming opcodes through
 * mOpcodes, and builds mInstructions. A stack of countdowns tracks IF/ELSE nesting to decide where
 * THEN goes and how far to indent. export and toXML write the offset, the table and the listing,
 * so decode must have filled those fields first.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Subclass of DataRAW1 that adds the disassembly in decode and the XML writer; every word it reads
 * is put together in the byte order held by the inherited mEndianMode.
 */
public class DataCW_BGDCODE extends DataRAW1 {
	
	/**
	 * Row count of the start-offset table. Both decode and toXML loop over it, so they must see
	 * the same value or toXML indexes rows that decode never built.
	 */
	public static int mCELL_POSITIONS=21;
	/**
	 * Column count of the start-offset table; with 21 rows the table spans 21*8 = 168 words
	 * starting at word mMainOffset. toXML labels column j with mCELL_GRAPHIC_TYPE_TEXT[j], so this
	 * count must not exceed that array's length.
	 */
	public static int mCELL_GRAPHIC_TYPES=8;
	/**
	 * Column labels written by toXML as the cell_graphic_type attribute, indexed by column number
	 * 0 to 7.
	 */
	public static String[] mCELL_GRAPHIC_TYPE_TEXT={"stone", "open", "pit", "teleporter", "door_edge", "door_facing", "stair_edge", "stair_facing"};
	
	/**
	 * Opcode values begin at 60000; decode treats any word below 60000 as a call and prints it as
	 * FunctionN. Return ends a definition, so the word after it opens a new one.
	 */
	public static final int mOPCODE_Return=60000;
	public static final int mOPCODE_StdBltShape=60001;
	public static final int mOPCODE_StdDrawWallText=60002;
	public static final int mOPCODE_StdDrawWallDecoration=60003;
	public static final int mOPCODE_StdDrawFloorDecoration=60004;
	public static final int mOPCODE_StdDrawCeilingPit=60005;
	public static final int mOPCODE_StdDrawRoomObjects=60006;
	public static final int mOPCODE_wallDecorationLeft=60007;
	public static final int mOPCODE_wallDecorationFront=60008;
	public static final int mOPCODE_wallDecorationRight=60009;
	public static final int mOPCODE_StdBltShapeToViewport=60010;
	public static final int mOPCODE_DoorSwitch=60011;
	public static final int mOPCODE_StdDrawDoorSwitch=60012;
	public static final int mOPCODE_SeeThroughWalls=60013;
	public static final int mOPCODE_StdDrawSeeThruDoorEdge=60014;
	public static final int mOPCODE_GetDecoration0=60015;
	/**
	 * Literal is followed by one operand word, which decode prints as a plain decimal number
	 * rather than decoding it as an opcode.
	 */
	public static final int mOPCODE_Literal=60016;
	public static final int mOPCODE_StdMirrorShapeToViewport=60017;
	public static final int mOPCODE_StdMirrorGraphicToViewport=60018;
	public static final int mOPCODE_StdGraphicToViewport=60019;
	public static final int mOPCODE_StdDrawTeleporter=60020;
	/**
	 * These stair, floor-decoration, pit, teleporter and wall rectangle families differ only in
	 * their suffix; decode prints every member inline by its mOpcodes name and reads no operand
	 * word for any of them.
	 */
	public static final int mOPCODE_StdStairFacingUpRectangleF3L1=60021;
	public static final int mOPCODE_StdStairFacingUpRectangleF3=60022;
	public static final int mOPCODE_StdStairFacingUpRectangleF3R1=60023;
	public static final int mOPCODE_StdStairFacingUpRectangleF2L1=60024;
	public static final int mOPCODE_StdStairFacingUpRectangleF2=60025;
	public static final int mOPCODE_StdStairFacingUpRectangleF2R1=60026;
	public static final int mOPCODE_StdStairFacingUpRectangleF1L1=60027;
	public static final int mOPCODE_StdStairFacingUpRectangleF1=60028;
	public static final int mOPCODE_StdStairFacingUpRectangleF1R1=60029;
	public static final int mOPCODE_StdStairFacingUpRectangleF0L=60030;
	public static final int mOPCODE_StdStairFacingUpRectangleF0R=60031;
	public static final int mOPCODE_StdStairFacingDownRectangleF3L1=60032;
	public static final int mOPCODE_StdStairFacingDownRectangleF3=60033;
	public static final int mOPCODE_StdStairFacingDownRectangleF3R1=60034;
	public static final int mOPCODE_StdStairFacingDownRectangleF2L1=60035;
	public static final int mOPCODE_StdStairFacingDownRectangleF2=60036;
	public static final int mOPCODE_StdStairFacingDownRectangleF2R1=60037;
	public static final int mOPCODE_StdStairFacingDownRectangleF1L1=60038;
	public static final int mOPCODE_StdStairFacingDownRectangleF1=60039;
	public static final int mOPCODE_StdStairFacingDownRectangleF1R1=60040;
	public static final int mOPCODE_StdStairFacingDownRectangleF0L=60041;
	public static final int mOPCODE_StdStairFacingDownRectangleF0R=60042;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF4L1=60043;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF4=60044;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF4R1=60045;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF3L1=60046;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF3=60047;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF3R1=60048;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF2L1=60049;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF2=60050;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF2R1=60051;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF1L1=60052;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF1=60053;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF1R1=60054;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF0L1=60055;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF0=60056;
	public static final int mOPCODE_FloorDecorationGraphicOrdinalF0R1=60057;
	public static final int mOPCODE_StdFloorPitRectangleF3L1=60058;
	public static final int mOPCODE_StdFloorPitRectangleF3=60059;
	public static final int mOPCODE_StdFloorPitRectangleF3R1=60060;
	public static final int mOPCODE_StdFloorPitRectangleF2L1=60061;
	public static final int mOPCODE_StdFloorPitRectangleF2=60062;
	public static final int mOPCODE_StdFloorPitRectangleF2R1=60063;
	public static final int mOPCODE_StdFloorPitRectangleF1L1=60064;
	public static final int mOPCODE_StdFloorPitRectangleF1=60065;
	public static final int mOPCODE_StdFloorPitRectangleF1R1=60066;
	public static final int mOPCODE_StdFloorPitRectangleF0L1=60067;
	public static final int mOPCODE_StdFloorPitRectangleF0=60068;
	public static final int mOPCODE_StdFloorPitRectangleF0R1=60069;
	public static final int mOPCODE_StdTeleporterRectangleF3L1=60070;
	public static final int mOPCODE_StdTeleporterRectangleF3=60071;
	public static final int mOPCODE_StdTeleporterRectangleF3R1=60072;
	public static final int mOPCODE_StdTeleporterRectangleF2L1=60073;
	public static final int mOPCODE_StdTeleporterRectangleF2=60074;
	public static final int mOPCODE_StdTeleporterRectangleF2R1=60075;
	public static final int mOPCODE_StdTeleporterRectangleF1L1=60076;
	public static final int mOPCODE_StdTeleporterRectangleF1=60077;
	public static final int mOPCODE_StdTeleporterRectangleF1R1=60078;
	public static final int mOPCODE_StdTeleporterRectangleF0L1=60079;
	public static final int mOPCODE_StdTeleporterRectangleF0=60080;
	public static final int mOPCODE_StdTeleporterRectangleF0R1=60081;
	public static final int mOPCODE_StdWallRectangleF3L2=60082;
	public static final int mOPCODE_StdWallRectangleF3L1=60083;
	public static final int mOPCODE_StdWallRectangleF3=60084;
	public static final int mOPCODE_StdWallRectangleF3R1=60085;
	public static final int mOPCODE_StdWallRectangleF3R2=60086;
	public static final int mOPCODE_StdWallRectangleF2L1=60087;
	public static final int mOPCODE_StdWallRectangleF2=60088;
	public static final int mOPCODE_StdWallRectangleF2R1=60089;
	public static final int mOPCODE_StdWallRectangleF1L1=60090;
	public static final int mOPCODE_StdWallRectangleF1=60091;
	public static final int mOPCODE_StdWallRectangleF1R1=60092;
	public static final int mOPCODE_StdWallRectangleF0L1=60093;
	public static final int mOPCODE_StdWallRectangleF0=60094;
	public static final int mOPCODE_StdWallRectangleF0R1=60095;
	public static final int mOPCODE_StdDrawDoor=60096;
	/**
	 * The xy, Contents and bare-position groups each cover the same 17 positions in the same
	 * order, F4L1 through F0R1, so matching members differ by exactly 17: F3xy is 60102,
	 * F3Contents 60119 and F3 60136.
	 */
	public static final int mOPCODE_F4L1xy=60097;
	public static final int mOPCODE_F4xy=60098;
	public static final int mOPCODE_F4R1xy=60099;
	public static final int mOPCODE_F3L2xy=60100;
	public static final int mOPCODE_F3L1xy=60101;
	public static final int mOPCODE_F3xy=60102;
	public static final int mOPCODE_F3R1xy=60103;
	public static final int mOPCODE_F3R2xy=60104;
	public static final int mOPCODE_F2L1xy=60105;
	public static final int mOPCODE_F2xy=60106;
	public static final int mOPCODE_F2R1xy=60107;
	public static final int mOPCODE_F1L1xy=60108;
	public static final int mOPCODE_F1xy=60109;
	public static final int mOPCODE_F1R1xy=60110;
	public static final int mOPCODE_F0L1xy=60111;
	public static final int mOPCODE_F0xy=60112;
	public static final int mOPCODE_F0R1xy=60113;
	public static final int mOPCODE_F4L1Contents=60114;
	public static final int mOPCODE_F4Contents=60115;
	public static final int mOPCODE_F4R1Contents=60116;
	public static final int mOPCODE_F3L2Contents=60117;
	public static final int mOPCODE_F3L1Contents=60118;
	public static final int mOPCODE_F3Contents=60119;
	public static final int mOPCODE_F3R1Contents=60120;
	public static final int mOPCODE_F3R2Contents=60121;
	public static final int mOPCODE_F2L1Contents=60122;
	public static final int mOPCODE_F2Contents=60123;
	public static final int mOPCODE_F2R1Contents=60124;
	public static final int mOPCODE_F1L1Contents=60125;
	public static final int mOPCODE_F1Contents=60126;
	public static final int mOPCODE_F1R1Contents=60127;
	public static final int mOPCODE_F0L1Contents=60128;
	public static final int mOPCODE_F0Contents=60129;
	public static final int mOPCODE_F0R1Contents=60130;
	public static final int mOPCODE_F4L1=60131;
	public static final int mOPCODE_F4=60132;
	public static final int mOPCODE_F4R1=60133;
	public static final int mOPCODE_F3L2=60134;
	public static final int mOPCODE_F3L1=60135;
	public static final int mOPCODE_F3=60136;
	public static final int mOPCODE_F3R1=60137;
	public static final int mOPCODE_F3R2=60138;
	public static final int mOPCODE_F2L1=60139;
	public static final int mOPCODE_F2=60140;
	public static final int mOPCODE_F2R1=60141;
	public static final int mOPCODE_F1L1=60142;
	public static final int mOPCODE_F1=60143;
	public static final int mOPCODE_F1R1=60144;
	public static final int mOPCODE_F0L1=60145;
	public static final int mOPCODE_F0=60146;
	public static final int mOPCODE_F0R1=60147;
	public static final int mOPCODE_StdStairFacingDownGraphicF3L1=60148;
	public static final int mOPCODE_StdStairFacingDownGraphicF3=60149;
	public static final int mOPCODE_StdStairFacingDownGraphicF3R1=60150;
	public static final int mOPCODE_StdStairFacingDownGraphicF2L1=60151;
	public static final int mOPCODE_StdStairFacingDownGraphicF2=60152;
	public static final int mOPCODE_StdStairFacingDownGraphicF2R1=60153;
	public static final int mOPCODE_StdStairFacingDownGraphicF1L1=60154;
	public static final int mOPCODE_StdStairFacingDownGraphicF1=60155;
	public static final int mOPCODE_StdStairFacingDownGraphicF1R1=60156;
	public static final int mOPCODE_StdStairFacingDownGraphicF0=60157;
	public static final int mOPCODE_StdStairFacingUpGraphicF3L1=60158;
	public static final int mOPCODE_StdStairFacingUpGraphicF3=60159;
	public static final int mOPCODE_StdStairFacingUpGraphicF3R1=60160;
	public static final int mOPCODE_StdStairFacingUpGraphicF2L1=60161;
	public static final int mOPCODE_StdStairFacingUpGraphicF2=60162;
	public static final int mOPCODE_StdStairFacingUpGraphicF2R1=60163;
	public static final int mOPCODE_StdStairFacingUpGraphicF1L1=60164;
	public static final int mOPCODE_StdStairFacingUpGraphicF1=60165;
	public static final int mOPCODE_StdStairFacingUpGraphicF1R1=60166;
	public static final int mOPCODE_StdStairFacingUpGraphicF0=60167;
	public static final int mOPCODE_WallF3L1Front=60168;
	public static final int mOPCODE_WallF3L1Right=60169;
	public static final int mOPCODE_WallF3Front=60170;
	public static final int mOPCODE_WallF3R1Left=60171;
	public static final int mOPCODE_WallF3R1Front=60172;
	public static final int mOPCODE_WallF2L1Front=60173;
	public static final int mOPCODE_WallF2L1Right=60174;
	public static final int mOPCODE_WallF2Front=60175;
	public static final int mOPCODE_WallF2R1Left=60176;
	public static final int mOPCODE_WallF2R1Front=60177;
	public static final int mOPCODE_WallF1L1Right=60178;
	public static final int mOPCODE_WallF1Front=60179;
	public static final int mOPCODE_WallF1R1Left=60180;
	public static final int mOPCODE_StdStairEdgeGraphicF2=60181;
	public static final int mOPCODE_StdStairEdgeGraphicUpF1=60182;
	public static final int mOPCODE_StdStairEdgeGraphicDownF1=60183;
	public static final int mOPCODE_StdStairEdgeGraphicF0L1=60184;
	public static final int mOPCODE_StdStairEdgeGraphicF0R1=60185;
	public static final int mOPCODE_StdStairEdgeRectF2L1=60186;
	public static final int mOPCODE_StdStairEdgeRectF2R1=60187;
	public static final int mOPCODE_StdStairEdgeUpRectF1L1=60188;
	public static final int mOPCODE_StdStairEdgeUpRectF1R1=60189;
	public static final int mOPCODE_StdStairEdgeDownRectF1L1=60190;
	public static final int mOPCODE_StdStairEdgeDownRectF1R1=60191;
	public static final int mOPCODE_StdStairEdgeRectF0L1=60192;
	public static final int mOPCODE_StdStairEdgeRectF0R1=60193;
	public static final int mOPCODE_StdDoorEdgeFrameBitmapF0=60194;
	public static final int mOPCODE_StdDoorFacingFrameLeftBitmapF2=60195;
	public static final int mOPCODE_StdDoorFacingFrameLeftBitmapF1=60196;
	public static final int mOPCODE_StdDoorFacingFrameRightBitmapF1=60197;
	public static final int mOPCODE_StdDoorFacingFrameLeftBitmapF3=60198;
	public static final int mOPCODE_StdDoorFacingFrameLeftBitmapF3R1=60199;
	public static final int mOPCODE_StdDoorFacingFrameLeftBitmapF3L1=60200;
	public static final int mOPCODE_StdDoorFacingTopTrackBitmapF1=60201;
	public static final int mOPCODE_StdDoorFacingTopTrackBitmapF2=60202;
	/**
	 * DoorRecordIndex and DoorState cover the same ten positions in the same order, so each
	 * DoorState value is its DoorRecordIndex value plus 10; for F2 these are 60207 and 60217.
	 */
	public static final int mOPCODE_F3L1DoorRecordIndex=60203;
	public static final int mOPCODE_F3DoorRecordIndex=60204;
	public static final int mOPCODE_F3R1DoorRecordIndex=60205;
	public static final int mOPCODE_F2L1DoorRecordIndex=60206;
	public static final int mOPCODE_F2DoorRecordIndex=60207;
	public static final int mOPCODE_F2R1DoorRecordIndex=60208;
	public static final int mOPCODE_F1L1DoorRecordIndex=60209;
	public static final int mOPCODE_F1DoorRecordIndex=60210;
	public static final int mOPCODE_F1R1DoorRecordIndex=60211;
	public static final int mOPCODE_F0DoorRecordIndex=60212;
	public static final int mOPCODE_F3L1DoorState=60213;
	public static final int mOPCODE_F3DoorState=60214;
	public static final int mOPCODE_F3R1DoorState=60215;
	public static final int mOPCODE_F2L1DoorState=60216;
	public static final int mOPCODE_F2DoorState=60217;
	public static final int mOPCODE_F2R1DoorState=60218;
	public static final int mOPCODE_F1L1DoorState=60219;
	public static final int mOPCODE_F1DoorState=60220;
	public static final int mOPCODE_F1R1DoorState=60221;
	public static final int mOPCODE_F0DoorState=60222;
	public static final int mOPCODE_StdDoorGraphicsF3=60223;
	public static final int mOPCODE_StdDoorGraphicsF2=60224;
	public static final int mOPCODE_StdDoorGraphicsF1=60225;
	public static final int mOPCODE_StdDoorRectsF3L1=60226;
	public static final int mOPCODE_StdDoorRectsF3=60227;
	public static final int mOPCODE_StdDoorRectsF3R1=60228;
	public static final int mOPCODE_StdDoorRectsF2L1=60229;
	public static final int mOPCODE_StdDoorRectsF2=60230;
	public static final int mOPCODE_StdDoorRectsF2R1=60231;
	public static final int mOPCODE_StdDoorRectsF1L1=60232;
	public static final int mOPCODE_StdDoorRectsF1=60233;
	public static final int mOPCODE_StdDoorRectsF1R1=60234;
	public static final int mOPCODE_StdDoorRectsF0=60235;
	public static final int mOPCODE_Alcove=60236;
	public static final int mOPCODE_HasDecoration=60237;
	public static final int mOPCODE_LeaveMortarJoint=60238;
	public static final int mOPCODE_StdDoorEdgeFrameRectF0=60239;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF2L1=60240;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF2=60241;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF2R1=60242;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF1L1=60243;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF1=60244;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF1R1=60245;
	public static final int mOPCODE_StdDoorFacingTopTrackRectF0=60246;
	/**
	 * JumpZ is followed by one operand word; decode prints it as IF and pushes that operand onto
	 * its level stack as a countdown, in words, until THEN.
	 */
	public static final int mOPCODE_JumpZ=60247;
	public static final int mOPCODE_JumpNZ=60248;
	/**
	 * Jump is printed as ELSE; decode discards the open IF countdown and pushes this opcode's own
	 * operand word as the ELSE countdown.
	 */
	public static final int mOPCODE_Jump=60249;
	public static final int mOPCODE_StdDoorFacingFrameRectF3L1=60250;
	public static final int mOPCODE_StdDoorFacingFrameRectF3R1=60251;
	public static final int mOPCODE_StdDoorFacingFrameRightRectF3=60252;
	public static final int mOPCODE_StdDoorFacingFrameLeftRectF3=60253;
	public static final int mOPCODE_StdDoorFacingFrameRightRectF2=60254;
	public static final int mOPCODE_StdDoorFacingFrameLeftRectF2=60255;
	public static final int mOPCODE_StdDoorFacingFrameRightRectF1=60256;
	public static final int mOPCODE_StdDoorFacingFrameLeftRectF1=60257;
	public static final int mOPCODE_StdWallBitmapF3L2=60258;
	public static final int mOPCODE_StdWallBitmapF3L1=60259;
	public static final int mOPCODE_StdWallBitmapF3=60260;
	public static final int mOPCODE_StdWallBitmapF3R1=60261;
	public static final int mOPCODE_StdWallBitmapF3R2=60262;
	public static final int mOPCODE_StdWallBitmapF2L1=60263;
	public static final int mOPCODE_StdWallBitmapF2=60264;
	public static final int mOPCODE_StdWallBitmapF2R1=60265;
	public static final int mOPCODE_StdWallBitmapF1L1=60266;
	public static final int mOPCODE_StdWallBitmapF1=60267;
	public static final int mOPCODE_StdWallBitmapF1R1=60268;
	public static final int mOPCODE_StdWallBitmapF0L1=60269;
	public static final int mOPCODE_StdWallBitmapF0R1=60270;
	/**
	 * Every DrawOrder value, including DrawOrder342 at the end of the range, is printed inline by
	 * name and reads no operand word in decode.
	 */
	public static final int mOPCODE_DrawOrder00=60271;
	public static final int mOPCODE_DrawOrder32=60272;
	public static final int mOPCODE_DrawOrder28=60273;
	public static final int mOPCODE_DrawOrder39=60274;
	public static final int mOPCODE_DrawOrder41=60275;
	public static final int mOPCODE_DrawOrder18=60276;
	public static final int mOPCODE_DrawOrder49=60277;
	public static final int mOPCODE_DrawOrder3421=60278;
	public static final int mOPCODE_DrawOrder218=60279;
	public static final int mOPCODE_DrawOrder349=60280;
	public static final int mOPCODE_DrawOrder4312=60281;
	public static final int mOPCODE_DrawOrder431=60282;
	public static final int mOPCODE_DrawOrder128=60283;
	public static final int mOPCODE_DrawOrder439=60284;
	public static final int mOPCODE_DrawOrder321=60285;
	public static final int mOPCODE_DrawOrder412=60286;
	public static final int mOPCODE_DrawOrder01=60287;
	public static final int mOPCODE_DrawOrder02=60288;
	public static final int mOPCODE_DrawOrder21=60289;
	public static final int mOPCODE_StdAllocateDerivedGraphic=60290;
	public static final int mOPCODE_StdBitmapViewport=60291;
	public static final int mOPCODE_StdBltToDerivedGraphic=60292;
	public static final int mOPCODE_StdSeeThruWallsRect=60293;
	public static final int mOPCODE_StdSeeThruWallsRectUByte4=60294;
	public static final int mOPCODE_StdSeeThruWallsRectUByte6=60295;
	public static final int mOPCODE_MinusOne=60296;
	public static final int mOPCODE_StdHoleInWallBitmap=60297;
	public static final int mOPCODE_Zero=60298;
	public static final int mOPCODE_StdDeleteDerivedGraphic=60299;
	public static final int mOPCODE_StdBltFromDerivedGraphic=60300;
	public static final int mOPCODE_StdSeeThruWallsRect2=60301;
	public static final int mOPCODE_CurrentSkin=60302;
	public static final int mOPCODE_WallGraphicID=60303;
	public static final int mOPCODE_WallMaskID=60304;
	public static final int mOPCODE_CurrentCell=60305;
	public static final int mOPCODE_DrawCustomGraphic=60306;
	public static final int mOPCODE_DrawCustomDecoration=60307;
	public static final int mOPCODE_WallDecorationID=60308;
	public static final int mOPCODE_FloorDecorationID=60309;
	public static final int mOPCODE_FloorGraphicID=60310;
	public static final int mOPCODE_MiddleGraphicID=60311;
	public static final int mOPCODE_CeilingGraphicID=60312;
	public static final int mOPCODE_FloorMaskID=60313;
	public static final int mOPCODE_MiddleMaskID=60314;
	public static final int mOPCODE_CeilingMaskID=60315;
	public static final int mOPCODE_SkinNumber=60316;
	public static final int mOPCODE_CreateVirtualBitmap=60317;
	/**
	 * The stack and arithmetic opcodes that follow are shown through mOpcodes as Forth words such
	 * as SWAP, ?DUP, +, 0= and >R; decode prints each of them inline with no operand.
	 */
	public static final int mOPCODE_SWAP=60318;
	public static final int mOPCODE_DROP=60319;
	public static final int mOPCODE_OVER=60320;
	public static final int mOPCODE_ROT=60321;
	public static final int mOPCODE_DUP=60322;
	public static final int mOPCODE_QuestionDUP=60323;
	public static final int mOPCODE_PICK=60324;
	public static final int mOPCODE_ROLL=60325;
	public static final int mOPCODE_PLUS=60326;
	public static final int mOPCODE_MINUS=60327;
	/**
	 * The values jump here from 60327 to 60338. 60328 through 60337 have no constant and no name,
	 * so decode sends them to its default branch as unknown opcodes.
	 */
	public static final int mOPCODE_GEAR=60338;
	public static final int mOPCODE_SLASH=60339;
	public static final int mOPCODE_EQUAL=60340;
	public static final int mOPCODE_LESS=60341;
	public static final int mOPCODE_GREATER=60342;
	public static final int mOPCODE_ULESS=60343;
	public static final int mOPCODE_ZEROEQUAL=60344;
	public static final int mOPCODE_ZEROLESS=60345;
	public static final int mOPCODE_ZEROGREATER=60346;
	public static final int mOPCODE_NOT=60347;
	public static final int mOPCODE_AND=60348;
	public static final int mOPCODE_OR=60349;
	public static final int mOPCODE_IsOdd=60350;
	public static final int mOPCODE_CreateVirtualMask=60351;
	public static final int mOPCODE_NeedVirtualMaskQ=60352;
	public static final int mOPCODE_TwoDup=60353;
	/**
	 * 60354 and 60355 are skipped in the same way, and every value above 60363 also has no
	 * constant; all of these reach the default branch of decode.
	 */
	public static final int mOPCODE_GetMaskHeader=60356;
	public static final int mOPCODE_ToR=60357;
	public static final int mOPCODE_RTo=60358;
	public static final int mOPCODE_TwoDrop=60359;
	public static final int mOPCODE_BitmapInfo=60360;
	public static final int mOPCODE_CreateVirtualAffineMask=60361;
	public static final int mOPCODE_LSHIFT=60362;
	public static final int mOPCODE_DrawOrder342=60363;
	
	/**
	 * Raw map from boxed opcode value to display name, filled once by the static block.
	 * HashMap.get returns null for a value with no entry, and string concatenation in decode then
	 * prints the text "null".
	 */
	public static HashMap mOpcodes=new HashMap();

  /**
   * Registers one display name per opcode constant. A few names differ from the constants, such as
   * IF for JumpZ, ELSE for Jump and * for GEAR, so the listing reads as Forth source rather than
   * as constant names.
   */
  static
  {
    mOpcodes.put(new Integer(mOPCODE_Return), "Return");
    mOpcodes.put(new Integer(mOPCODE_StdBltShape), "StdBltShape");
    mOpcodes.put(new Integer(mOPCODE_StdDrawWallText), "StdDrawWallText");
    mOpcodes.put(new Integer(mOPCODE_StdDrawWallDecoration), "StdDrawWallDecoration");
    mOpcodes.put(new Integer(mOPCODE_StdDrawFloorDecoration), "StdDrawFloorDecoration");
    mOpcodes.put(new Integer(mOPCODE_StdDrawCeilingPit), "StdDrawCeilingPit");
    mOpcodes.put(new Integer(mOPCODE_StdDrawRoomObjects), "StdDrawRoomObjects");
    mOpcodes.put(new Integer(mOPCODE_wallDecorationLeft), "wallDecorationLeft");
    mOpcodes.put(new Integer(mOPCODE_wallDecorationFront), "wallDecorationFront");
    mOpcodes.put(new Integer(mOPCODE_wallDecorationRight), "wallDecorationRight");
    mOpcodes.put(new Integer(mOPCODE_StdBltShapeToViewport), "StdBltShapeToViewport");
    mOpcodes.put(new Integer(mOPCODE_DoorSwitch), "DoorSwitch");
    mOpcodes.put(new Integer(mOPCODE_StdDrawDoorSwitch), "StdDrawDoorSwitch");
    mOpcodes.put(new Integer(mOPCODE_SeeThroughWalls), "SeeThroughWalls");
    mOpcodes.put(new Integer(mOPCODE_StdDrawSeeThruDoorEdge), "StdDrawSeeThruDoorEdge");
    mOpcodes.put(new Integer(mOPCODE_GetDecoration0), "GetDecoration0");
    mOpcodes.put(new Integer(mOPCODE_Literal), "Literal");
    mOpcodes.put(new Integer(mOPCODE_StdMirrorShapeToViewport), "StdMirrorShapeToViewport");
    mOpcodes.put(new Integer(mOPCODE_StdMirrorGraphicToViewport), "StdMirrorGraphicToViewport");
    mOpcodes.put(new Integer(mOPCODE_StdGraphicToViewport), "StdGraphicToViewport");
    mOpcodes.put(new Integer(mOPCODE_StdDrawTeleporter), "StdDrawTeleporter");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF3L1), "StdStairFacingUpRectangleF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF3), "StdStairFacingUpRectangleF3");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF3R1), "StdStairFacingUpRectangleF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF2L1), "StdStairFacingUpRectangleF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF2), "StdStairFacingUpRectangleF2");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF2R1), "StdStairFacingUpRectangleF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF1L1), "StdStairFacingUpRectangleF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF1), "StdStairFacingUpRectangleF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF1R1), "StdStairFacingUpRectangleF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF0L), "StdStairFacingUpRectangleF0L");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpRectangleF0R), "StdStairFacingUpRectangleF0R");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF3L1), "StdStairFacingDownRectangleF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF3), "StdStairFacingDownRectangleF3");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF3R1), "StdStairFacingDownRectangleF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF2L1), "StdStairFacingDownRectangleF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF2), "StdStairFacingDownRectangleF2");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF2R1), "StdStairFacingDownRectangleF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF1L1), "StdStairFacingDownRectangleF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF1), "StdStairFacingDownRectangleF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF1R1), "StdStairFacingDownRectangleF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF0L), "StdStairFacingDownRectangleF0L");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownRectangleF0R), "StdStairFacingDownRectangleF0R");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF4L1), "FloorDecorationGraphicOrdinalF4L1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF4), "FloorDecorationGraphicOrdinalF4");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF4R1), "FloorDecorationGraphicOrdinalF4R1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF3L1), "FloorDecorationGraphicOrdinalF3L1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF3), "FloorDecorationGraphicOrdinalF3");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF3R1), "FloorDecorationGraphicOrdinalF3R1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF2L1), "FloorDecorationGraphicOrdinalF2L1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF2), "FloorDecorationGraphicOrdinalF2");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF2R1), "FloorDecorationGraphicOrdinalF2R1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF1L1), "FloorDecorationGraphicOrdinalF1L1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF1), "FloorDecorationGraphicOrdinalF1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF1R1), "FloorDecorationGraphicOrdinalF1R1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF0L1), "FloorDecorationGraphicOrdinalF0L1");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF0), "FloorDecorationGraphicOrdinalF0");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationGraphicOrdinalF0R1), "FloorDecorationGraphicOrdinalF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF3L1), "StdFloorPitRectangleF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF3), "StdFloorPitRectangleF3");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF3R1), "StdFloorPitRectangleF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF2L1), "StdFloorPitRectangleF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF2), "StdFloorPitRectangleF2");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF2R1), "StdFloorPitRectangleF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF1L1), "StdFloorPitRectangleF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF1), "StdFloorPitRectangleF1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF1R1), "StdFloorPitRectangleF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF0L1), "StdFloorPitRectangleF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF0), "StdFloorPitRectangleF0");
    mOpcodes.put(new Integer(mOPCODE_StdFloorPitRectangleF0R1), "StdFloorPitRectangleF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF3L1), "StdTeleporterRectangleF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF3), "StdTeleporterRectangleF3");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF3R1), "StdTeleporterRectangleF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF2L1), "StdTeleporterRectangleF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF2), "StdTeleporterRectangleF2");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF2R1), "StdTeleporterRectangleF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF1L1), "StdTeleporterRectangleF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF1), "StdTeleporterRectangleF1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF1R1), "StdTeleporterRectangleF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF0L1), "StdTeleporterRectangleF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF0), "StdTeleporterRectangleF0");
    mOpcodes.put(new Integer(mOPCODE_StdTeleporterRectangleF0R1), "StdTeleporterRectangleF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF3L2), "StdWallRectangleF3L2");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF3L1), "StdWallRectangleF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF3), "StdWallRectangleF3");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF3R1), "StdWallRectangleF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF3R2), "StdWallRectangleF3R2");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF2L1), "StdWallRectangleF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF2), "StdWallRectangleF2");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF2R1), "StdWallRectangleF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF1L1), "StdWallRectangleF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF1), "StdWallRectangleF1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF1R1), "StdWallRectangleF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF0L1), "StdWallRectangleF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF0), "StdWallRectangleF0");
    mOpcodes.put(new Integer(mOPCODE_StdWallRectangleF0R1), "StdWallRectangleF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdDrawDoor), "StdDrawDoor");
    mOpcodes.put(new Integer(mOPCODE_F4L1xy), "F4L1xy");
    mOpcodes.put(new Integer(mOPCODE_F4xy), "F4xy");
    mOpcodes.put(new Integer(mOPCODE_F4R1xy), "F4R1xy");
    mOpcodes.put(new Integer(mOPCODE_F3L2xy), "F3L2xy");
    mOpcodes.put(new Integer(mOPCODE_F3L1xy), "F3L1xy");
    mOpcodes.put(new Integer(mOPCODE_F3xy), "F3xy");
    mOpcodes.put(new Integer(mOPCODE_F3R1xy), "F3R1xy");
    mOpcodes.put(new Integer(mOPCODE_F3R2xy), "F3R2xy");
    mOpcodes.put(new Integer(mOPCODE_F2L1xy), "F2L1xy");
    mOpcodes.put(new Integer(mOPCODE_F2xy), "F2xy");
    mOpcodes.put(new Integer(mOPCODE_F2R1xy), "F2R1xy");
    mOpcodes.put(new Integer(mOPCODE_F1L1xy), "F1L1xy");
    mOpcodes.put(new Integer(mOPCODE_F1xy), "F1xy");
    mOpcodes.put(new Integer(mOPCODE_F1R1xy), "F1R1xy");
    mOpcodes.put(new Integer(mOPCODE_F0L1xy), "F0L1xy");
    mOpcodes.put(new Integer(mOPCODE_F0xy), "F0xy");
    mOpcodes.put(new Integer(mOPCODE_F0R1xy), "F0R1xy");
    mOpcodes.put(new Integer(mOPCODE_F4L1Contents), "F4L1Contents");
    mOpcodes.put(new Integer(mOPCODE_F4Contents), "F4Contents");
    mOpcodes.put(new Integer(mOPCODE_F4R1Contents), "F4R1Contents");
    mOpcodes.put(new Integer(mOPCODE_F3L2Contents), "F3L2Contents");
    mOpcodes.put(new Integer(mOPCODE_F3L1Contents), "F3L1Contents");
    mOpcodes.put(new Integer(mOPCODE_F3Contents), "F3Contents");
    mOpcodes.put(new Integer(mOPCODE_F3R1Contents), "F3R1Contents");
    mOpcodes.put(new Integer(mOPCODE_F3R2Contents), "F3R2Contents");
    mOpcodes.put(new Integer(mOPCODE_F2L1Contents), "F2L1Contents");
    mOpcodes.put(new Integer(mOPCODE_F2Contents), "F2Contents");
    mOpcodes.put(new Integer(mOPCODE_F2R1Contents), "F2R1Contents");
    mOpcodes.put(new Integer(mOPCODE_F1L1Contents), "F1L1Contents");
    mOpcodes.put(new Integer(mOPCODE_F1Contents), "F1Contents");
    mOpcodes.put(new Integer(mOPCODE_F1R1Contents), "F1R1Contents");
    mOpcodes.put(new Integer(mOPCODE_F0L1Contents), "F0L1Contents");
    mOpcodes.put(new Integer(mOPCODE_F0Contents), "F0Contents");
    mOpcodes.put(new Integer(mOPCODE_F0R1Contents), "F0R1Contents");
    mOpcodes.put(new Integer(mOPCODE_F4L1), "F4L1");
    mOpcodes.put(new Integer(mOPCODE_F4), "F4");
    mOpcodes.put(new Integer(mOPCODE_F4R1), "F4R1");
    mOpcodes.put(new Integer(mOPCODE_F3L2), "F3L2");
    mOpcodes.put(new Integer(mOPCODE_F3L1), "F3L1");
    mOpcodes.put(new Integer(mOPCODE_F3), "F3");
    mOpcodes.put(new Integer(mOPCODE_F3R1), "F3R1");
    mOpcodes.put(new Integer(mOPCODE_F3R2), "F3R2");
    mOpcodes.put(new Integer(mOPCODE_F2L1), "F2L1");
    mOpcodes.put(new Integer(mOPCODE_F2), "F2");
    mOpcodes.put(new Integer(mOPCODE_F2R1), "F2R1");
    mOpcodes.put(new Integer(mOPCODE_F1L1), "F1L1");
    mOpcodes.put(new Integer(mOPCODE_F1), "F1");
    mOpcodes.put(new Integer(mOPCODE_F1R1), "F1R1");
    mOpcodes.put(new Integer(mOPCODE_F0L1), "F0L1");
    mOpcodes.put(new Integer(mOPCODE_F0), "F0");
    mOpcodes.put(new Integer(mOPCODE_F0R1), "F0R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF3L1), "StdStairFacingDownGraphicF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF3), "StdStairFacingDownGraphicF3");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF3R1), "StdStairFacingDownGraphicF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF2L1), "StdStairFacingDownGraphicF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF2), "StdStairFacingDownGraphicF2");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF2R1), "StdStairFacingDownGraphicF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF1L1), "StdStairFacingDownGraphicF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF1), "StdStairFacingDownGraphicF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF1R1), "StdStairFacingDownGraphicF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingDownGraphicF0), "StdStairFacingDownGraphicF0");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF3L1), "StdStairFacingUpGraphicF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF3), "StdStairFacingUpGraphicF3");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF3R1), "StdStairFacingUpGraphicF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF2L1), "StdStairFacingUpGraphicF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF2), "StdStairFacingUpGraphicF2");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF2R1), "StdStairFacingUpGraphicF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF1L1), "StdStairFacingUpGraphicF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF1), "StdStairFacingUpGraphicF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF1R1), "StdStairFacingUpGraphicF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairFacingUpGraphicF0), "StdStairFacingUpGraphicF0");
    mOpcodes.put(new Integer(mOPCODE_WallF3L1Front), "WallF3L1Front");
    mOpcodes.put(new Integer(mOPCODE_WallF3L1Right), "WallF3L1Right");
    mOpcodes.put(new Integer(mOPCODE_WallF3Front), "WallF3Front");
    mOpcodes.put(new Integer(mOPCODE_WallF3R1Left), "WallF3R1Left");
    mOpcodes.put(new Integer(mOPCODE_WallF3R1Front), "WallF3R1Front");
    mOpcodes.put(new Integer(mOPCODE_WallF2L1Front), "WallF2L1Front");
    mOpcodes.put(new Integer(mOPCODE_WallF2L1Right), "WallF2L1Right");
    mOpcodes.put(new Integer(mOPCODE_WallF2Front), "WallF2Front");
    mOpcodes.put(new Integer(mOPCODE_WallF2R1Left), "WallF2R1Left");
    mOpcodes.put(new Integer(mOPCODE_WallF2R1Front), "WallF2R1Front");
    mOpcodes.put(new Integer(mOPCODE_WallF1L1Right), "WallF1L1Right");
    mOpcodes.put(new Integer(mOPCODE_WallF1Front), "WallF1Front");
    mOpcodes.put(new Integer(mOPCODE_WallF1R1Left), "WallF1R1Left");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeGraphicF2), "StdStairEdgeGraphicF2");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeGraphicUpF1), "StdStairEdgeGraphicUpF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeGraphicDownF1), "StdStairEdgeGraphicDownF1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeGraphicF0L1), "StdStairEdgeGraphicF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeGraphicF0R1), "StdStairEdgeGraphicF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeRectF2L1), "StdStairEdgeRectF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeRectF2R1), "StdStairEdgeRectF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeUpRectF1L1), "StdStairEdgeUpRectF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeUpRectF1R1), "StdStairEdgeUpRectF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeDownRectF1L1), "StdStairEdgeDownRectF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeDownRectF1R1), "StdStairEdgeDownRectF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeRectF0L1), "StdStairEdgeRectF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdStairEdgeRectF0R1), "StdStairEdgeRectF0R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorEdgeFrameBitmapF0), "StdDoorEdgeFrameBitmapF0");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftBitmapF2), "StdDoorFacingFrameLeftBitmapF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftBitmapF1), "StdDoorFacingFrameLeftBitmapF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRightBitmapF1), "StdDoorFacingFrameRightBitmapF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftBitmapF3), "StdDoorFacingFrameLeftBitmapF3");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftBitmapF3R1), "StdDoorFacingFrameLeftBitmapF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftBitmapF3L1), "StdDoorFacingFrameLeftBitmapF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackBitmapF1), "StdDoorFacingTopTrackBitmapF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackBitmapF2), "StdDoorFacingTopTrackBitmapF2");
    mOpcodes.put(new Integer(mOPCODE_F3L1DoorRecordIndex), "F3L1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F3DoorRecordIndex), "F3DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F3R1DoorRecordIndex), "F3R1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F2L1DoorRecordIndex), "F2L1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F2DoorRecordIndex), "F2DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F2R1DoorRecordIndex), "F2R1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F1L1DoorRecordIndex), "F1L1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F1DoorRecordIndex), "F1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F1R1DoorRecordIndex), "F1R1DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F0DoorRecordIndex), "F0DoorRecordIndex");
    mOpcodes.put(new Integer(mOPCODE_F3L1DoorState), "F3L1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F3DoorState), "F3DoorState");
    mOpcodes.put(new Integer(mOPCODE_F3R1DoorState), "F3R1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F2L1DoorState), "F2L1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F2DoorState), "F2DoorState");
    mOpcodes.put(new Integer(mOPCODE_F2R1DoorState), "F2R1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F1L1DoorState), "F1L1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F1DoorState), "F1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F1R1DoorState), "F1R1DoorState");
    mOpcodes.put(new Integer(mOPCODE_F0DoorState), "F0DoorState");
    mOpcodes.put(new Integer(mOPCODE_StdDoorGraphicsF3), "StdDoorGraphicsF3");
    mOpcodes.put(new Integer(mOPCODE_StdDoorGraphicsF2), "StdDoorGraphicsF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorGraphicsF1), "StdDoorGraphicsF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF3L1), "StdDoorRectsF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF3), "StdDoorRectsF3");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF3R1), "StdDoorRectsF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF2L1), "StdDoorRectsF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF2), "StdDoorRectsF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF2R1), "StdDoorRectsF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF1L1), "StdDoorRectsF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF1), "StdDoorRectsF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF1R1), "StdDoorRectsF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorRectsF0), "StdDoorRectsF0");
    mOpcodes.put(new Integer(mOPCODE_Alcove), "Alcove");
    mOpcodes.put(new Integer(mOPCODE_HasDecoration), "HasDecoration");
    mOpcodes.put(new Integer(mOPCODE_LeaveMortarJoint), "LeaveMortarJoint");
    mOpcodes.put(new Integer(mOPCODE_StdDoorEdgeFrameRectF0), "StdDoorEdgeFrameRectF0");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF2L1), "StdDoorFacingTopTrackRectF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF2), "StdDoorFacingTopTrackRectF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF2R1), "StdDoorFacingTopTrackRectF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF1L1), "StdDoorFacingTopTrackRectF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF1), "StdDoorFacingTopTrackRectF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF1R1), "StdDoorFacingTopTrackRectF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingTopTrackRectF0), "StdDoorFacingTopTrackRectF0");
    mOpcodes.put(new Integer(mOPCODE_JumpZ), "IF");
    mOpcodes.put(new Integer(mOPCODE_JumpNZ), "JumpNZ");
    mOpcodes.put(new Integer(mOPCODE_Jump), "ELSE");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRectF3L1), "StdDoorFacingFrameRectF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRectF3R1), "StdDoorFacingFrameRectF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRightRectF3), "StdDoorFacingFrameRightRectF3");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftRectF3), "StdDoorFacingFrameLeftRectF3");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRightRectF2), "StdDoorFacingFrameRightRectF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftRectF2), "StdDoorFacingFrameLeftRectF2");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameRightRectF1), "StdDoorFacingFrameRightRectF1");
    mOpcodes.put(new Integer(mOPCODE_StdDoorFacingFrameLeftRectF1), "StdDoorFacingFrameLeftRectF1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF3L2), "StdWallBitmapF3L2");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF3L1), "StdWallBitmapF3L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF3), "StdWallBitmapF3");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF3R1), "StdWallBitmapF3R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF3R2), "StdWallBitmapF3R2");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF2L1), "StdWallBitmapF2L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF2), "StdWallBitmapF2");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF2R1), "StdWallBitmapF2R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF1L1), "StdWallBitmapF1L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF1), "StdWallBitmapF1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF1R1), "StdWallBitmapF1R1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF0L1), "StdWallBitmapF0L1");
    mOpcodes.put(new Integer(mOPCODE_StdWallBitmapF0R1), "StdWallBitmapF0R1");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder00), "DrawOrder00");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder32), "DrawOrder32");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder28), "DrawOrder28");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder39), "DrawOrder39");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder41), "DrawOrder41");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder18), "DrawOrder18");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder49), "DrawOrder49");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder3421), "DrawOrder3421");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder218), "DrawOrder218");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder349), "DrawOrder349");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder4312), "DrawOrder4312");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder431), "DrawOrder431");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder128), "DrawOrder128");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder439), "DrawOrder439");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder321), "DrawOrder321");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder412), "DrawOrder412");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder01), "DrawOrder01");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder02), "DrawOrder02");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder21), "DrawOrder21");
    mOpcodes.put(new Integer(mOPCODE_StdAllocateDerivedGraphic), "StdAllocateDerivedGraphic");
    mOpcodes.put(new Integer(mOPCODE_StdBitmapViewport), "StdBitmapViewport");
    mOpcodes.put(new Integer(mOPCODE_StdBltToDerivedGraphic), "StdBltToDerivedGraphic");
    mOpcodes.put(new Integer(mOPCODE_StdSeeThruWallsRect), "StdSeeThruWallsRect");
    mOpcodes.put(new Integer(mOPCODE_StdSeeThruWallsRectUByte4), "StdSeeThruWallsRectUByte4");
    mOpcodes.put(new Integer(mOPCODE_StdSeeThruWallsRectUByte6), "StdSeeThruWallsRectUByte6");
    mOpcodes.put(new Integer(mOPCODE_MinusOne), "MinusOne");
    mOpcodes.put(new Integer(mOPCODE_StdHoleInWallBitmap), "StdHoleInWallBitmap");
    mOpcodes.put(new Integer(mOPCODE_Zero), "Zero");
    mOpcodes.put(new Integer(mOPCODE_StdDeleteDerivedGraphic), "StdDeleteDerivedGraphic");
    mOpcodes.put(new Integer(mOPCODE_StdBltFromDerivedGraphic), "StdBltFromDerivedGraphic");
    mOpcodes.put(new Integer(mOPCODE_StdSeeThruWallsRect2), "StdSeeThruWallsRect2");
    mOpcodes.put(new Integer(mOPCODE_CurrentSkin), "CurrentSkin");
    mOpcodes.put(new Integer(mOPCODE_WallGraphicID), "WallGraphicID");
    mOpcodes.put(new Integer(mOPCODE_WallMaskID), "WallMaskID");
    mOpcodes.put(new Integer(mOPCODE_CurrentCell), "CurrentCell");
    mOpcodes.put(new Integer(mOPCODE_DrawCustomGraphic), "DrawCustomGraphic");
    mOpcodes.put(new Integer(mOPCODE_DrawCustomDecoration), "DrawCustomDecoration");
    mOpcodes.put(new Integer(mOPCODE_WallDecorationID), "WallDecorationID");
    mOpcodes.put(new Integer(mOPCODE_FloorDecorationID), "FloorDecorationID");
    mOpcodes.put(new Integer(mOPCODE_FloorGraphicID), "FloorGraphicID");
    mOpcodes.put(new Integer(mOPCODE_MiddleGraphicID), "MiddleGraphicID");
    mOpcodes.put(new Integer(mOPCODE_CeilingGraphicID), "CeilingGraphicID");
    mOpcodes.put(new Integer(mOPCODE_FloorMaskID), "FloorMaskID");
    mOpcodes.put(new Integer(mOPCODE_MiddleMaskID), "MiddleMaskID");
    mOpcodes.put(new Integer(mOPCODE_CeilingMaskID), "CeilingMaskID");
    mOpcodes.put(new Integer(mOPCODE_SkinNumber), "SkinNumber");
    mOpcodes.put(new Integer(mOPCODE_CreateVirtualBitmap), "CreateVirtualBitmap");
    mOpcodes.put(new Integer(mOPCODE_SWAP), "SWAP");
    mOpcodes.put(new Integer(mOPCODE_DROP), "DROP");
    mOpcodes.put(new Integer(mOPCODE_OVER), "OVER");
    mOpcodes.put(new Integer(mOPCODE_ROT), "ROT");
    mOpcodes.put(new Integer(mOPCODE_DUP), "DUP");
    mOpcodes.put(new Integer(mOPCODE_QuestionDUP), "?DUP");
    mOpcodes.put(new Integer(mOPCODE_PICK), "PICK");
    mOpcodes.put(new Integer(mOPCODE_ROLL), "ROLL");
    mOpcodes.put(new Integer(mOPCODE_PLUS), "+");
    mOpcodes.put(new Integer(mOPCODE_MINUS), "-");
    mOpcodes.put(new Integer(mOPCODE_GEAR), "*");
    mOpcodes.put(new Integer(mOPCODE_SLASH), "/");
    mOpcodes.put(new Integer(mOPCODE_EQUAL), "=");
    mOpcodes.put(new Integer(mOPCODE_LESS), "<");
    mOpcodes.put(new Integer(mOPCODE_GREATER), ">");
    mOpcodes.put(new Integer(mOPCODE_ULESS), "U<");
    mOpcodes.put(new Integer(mOPCODE_ZEROEQUAL), "0=");
    mOpcodes.put(new Integer(mOPCODE_ZEROLESS), "0<");
    mOpcodes.put(new Integer(mOPCODE_ZEROGREATER), "0>");
    mOpcodes.put(new Integer(mOPCODE_NOT), "NOT");
    mOpcodes.put(new Integer(mOPCODE_AND), "AND");
    mOpcodes.put(new Integer(mOPCODE_OR), "OR");
    mOpcodes.put(new Integer(mOPCODE_IsOdd), "IsOdd");
    mOpcodes.put(new Integer(mOPCODE_CreateVirtualMask), "CreateVirtualMask");
    mOpcodes.put(new Integer(mOPCODE_NeedVirtualMaskQ), "NeedVirtualMask?");
    mOpcodes.put(new Integer(mOPCODE_TwoDup), "2DUP");
    mOpcodes.put(new Integer(mOPCODE_GetMaskHeader), "GetMaskHeader");
    mOpcodes.put(new Integer(mOPCODE_ToR), ">R");
    mOpcodes.put(new Integer(mOPCODE_RTo), "R>");
    mOpcodes.put(new Integer(mOPCODE_TwoDrop), "2DROP");
    mOpcodes.put(new Integer(mOPCODE_BitmapInfo), "BitmapInfo");
    mOpcodes.put(new Integer(mOPCODE_CreateVirtualAffineMask), "CreateVirtualAffineMask");
    mOpcodes.put(new Integer(mOPCODE_LSHIFT), "LSHIFT");
    mOpcodes.put(new Integer(mOPCODE_DrawOrder342), "DrawOrder342");
  }

  
  /**
   * Holder for one distinct value from the start-offset table. As a non-static inner class, each
   * instance belongs to an enclosing DataCW_BGDCODE, and decode creates one per distinct value.
   */
  public class csbCode
  {
    /**
     * One distinct value read from mStartOffsets; across mCodes these values are unique and in
     * ascending order.
     */
    public int mStartOffset=0;
    /**
     * decode does not set this field, so it keeps its initial empty string.
     */
    public String mInstructions="";
  }
  
  
	/**
	 * Word index where the start-offset table begins, read from word 0. It also bounds the
	 * disassembly, which covers words 1 to mMainOffset-1.
	 */
	public int   mMainOffset=0;
	/**
	 * Table of mCELL_POSITIONS rows by mCELL_GRAPHIC_TYPES columns, read from the words at
	 * mMainOffset onward. It stays null until decode runs, and toXML reads it without a null
	 * check.
	 */
	public int[][] mStartOffsets=null;
	/**
	 * One entry per distinct value in mStartOffsets, in ascending order. With the default sizes it
	 * holds between 1 and 168 entries, and exactly 1 when every cell has the same value.
	 */
	public csbCode[] mCodes=null;
	/**
	 * Forth-style listing built by decode and written by toXML. It stays empty when mMainOffset is
	 * 0 or 1, because the disassembly loop then does not run.
	 */
	public String mInstructions="";
  /**
   * Boxes the value as an Integer and pushes it, which keeps the stack holding only the type that
   * pop casts to.
   */
  public static void push(Stack pStack, int pOpcode)
  {
    pStack.push(new Integer(pOpcode));
  }
  /**
   * Pops and unboxes the top value. On an empty stack it returns 0xFFFF instead of throwing. Any
   * non-Integer element on the stack makes the cast fail.
   */
  public static int pop(Stack pStack)
  {
    if(pStack.size()>0)
    { return ((Integer)(pStack.pop())).intValue(); }
    else
    { return 0xFFFF; }
  }

	
	/**
	 * Passes both arguments unchanged to the DataRAW1 constructor; this class keeps no state of
	 * its own from them.
	 */
	public DataCW_BGDCODE(MapItem pMapItem, int pEndianMode)
	{
		super(pMapItem, pEndianMode);
	}
	
	/**
	 * Fills mMainOffset, mStartOffsets, mCodes and mInstructions, in that order, and always
	 * returns true. Word w lives at bytes 2w and 2w+1. pData must hold at least
	 * (mMainOffset+168)*2 bytes with the default sizes; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public boolean decode(byte pData[])
	{
	  int lOffset=0;
	  // Word 0 gives the table offset. Java evaluates the arguments left to right, so pData[0] is
	  // passed before pData[1].
	  mMainOffset=Bytes.bytesToInt(pData[lOffset++], pData[lOffset++], mEndianMode);
	  
	  // Vector used as an ordered set of the distinct table values: contains is checked before
	  // each add, and the sort comes later.
	  Vector lCodeOffsets=new Vector();
	  // Rebuilt on every call, so a second decode replaces the previous table instead of merging
	  // with it.
	  mStartOffsets=new int[mCELL_POSITIONS][mCELL_GRAPHIC_TYPES];
	  for(int i=0; i<mCELL_POSITIONS; i++)
	  {
	    for(int j=0; j<mCELL_GRAPHIC_TYPES; j++)
	    {
	      // Row-major word index into the table, doubled to a byte index. For example, with
	      // mMainOffset 500, row 2, column 3 is word 500+16+3 = 519, read from bytes 1038 and
	      // 1039.
	      int lIndex=(mMainOffset+(i*mCELL_GRAPHIC_TYPES)+j)*2;
	      // The two post-increments pass the lower-address byte first and the next byte second;
	      // how the two bytes combine is left to mEndianMode.
	      mStartOffsets[i][j]=Bytes.bytesToInt(pData[lIndex++], pData[lIndex++], mEndianMode);
	      // contains compares Integer values with equals, so a value that appears in several cells
	      // is stored only once.
	      if(!lCodeOffsets.contains(new Integer(mStartOffsets[i][j])))
	      {
	        lCodeOffsets.add(new Integer(mStartOffsets[i][j]));
	      }
	    }
	  }
	  // Natural Integer order, ascending, so mCodes[0] receives the smallest table value.
	  Collections.sort(lCodeOffsets);
    mCodes=new csbCode[lCodeOffsets.size()];
	  for(int i=0; i<lCodeOffsets.size(); i++)
	  {
      mCodes[i]=new csbCode();
      // Each holder receives the sorted value at the same index, which keeps mCodes in ascending
      // order too.
      mCodes[i].mStartOffset=((Integer)(lCodeOffsets.get(i))).intValue();
	  }
	  
	  // process opcodes
	  mInstructions="";
	  // Character positions of the most recent definition name in mInstructions, used after the
	  // loop to rename that name to main. Both stay -1 if the loop never runs, which skips the
	  // rename.
	  int lLastFunctionBegin=-1;
	  int lLastFunctionEnd=-1;
	  // Starting as Return makes the very first word open a definition, so the listing always
	  // begins with a header line.
	  int opcode_previous=mOPCODE_Return;
	  // One countdown per open IF or ELSE: each entry is the number of steps left before its THEN,
	  // and the number of entries sets the indentation depth.
	  Stack level_stack=new Stack();
	  // Word 0 held mMainOffset, so disassembly starts at word 1 and stops before the table. Every
	  // word in that range is treated as code; nothing in between is skipped.
	  for(int lP=1; lP<mMainOffset; lP++)
	  {
	    // Number of end-of-step decrements applied to every countdown. Literal and Jump raise it
	    // to 2 because each of them also consumes an operand word.
	    int lDecrementStep=1;
	    // The indentation is taken before the opcode is handled, so text appended in this step
	    // uses the nesting depth that held when the step began.
	    String level_shift = computeLevelShift(level_stack);
	    // A new definition opens after every Return. It also opens when the operand last read by
	    // Literal, IF or ELSE equals 60000, because opcode_previous then holds that operand.
	    if(opcode_previous==mOPCODE_Return)
	    {
	      mInstructions+="\n: ";
	      // Start of the name, saved so the last header written can later be replaced by main.
	      lLastFunctionBegin=mInstructions.length();
	      mInstructions+="Function"+lP;
	      // End of the name, paired with the start to cut the name out exactly.
	      lLastFunctionEnd=mInstructions.length();
	      mInstructions+="\n"+level_shift;
        if(("Function"+lP).equals("Function102"))
        {
          int lTemp=0;
        }
	    }
	    
      // Word lP occupies bytes 2*lP and 2*lP+1; lP only moves forward, inside this step for
      // operands or in the loop header.
      int lIndex1=lP*2;
      int lIndex2=(lP*2)+1;
      int opcode=Bytes.bytesToInt(pData[lIndex1], pData[lIndex2], mEndianMode);
      switch(opcode)
      {
        // Closes the definition with the Forth ';' and a line break; the next step writes a new ':
        // FunctionN' header because opcode_previous becomes Return.
        case mOPCODE_Return:
          mInstructions+=" ;\n";
          break;

        case mOPCODE_Literal:
          // Literal consumes the next word as its value. For example, the words 60016 and 12 print
          // " 12" and move lP two words forward in total. opcode is overwritten with the value, so
          // opcode_previous becomes 12.
          lP++;
          lIndex1=lP*2;
          lIndex2=(lP*2)+1;
          opcode=Bytes.bytesToInt(pData[lIndex1], pData[lIndex2], mEndianMode);
          lDecrementStep++;
          mInstructions+=" "+opcode;
          break;

       // these opcodes end the current output line
       case mOPCODE_StdBltShape:
       case mOPCODE_StdDrawWallText:
       case mOPCODE_StdDrawWallDecoration:
       case mOPCODE_StdDrawFloorDecoration:
       case mOPCODE_StdDrawCeilingPit:
       case mOPCODE_StdDrawRoomObjects:
       case mOPCODE_StdBltShapeToViewport:
       case mOPCODE_DoorSwitch:
       case mOPCODE_StdDrawDoorSwitch:
       case mOPCODE_SeeThroughWalls:
       case mOPCODE_StdDrawSeeThruDoorEdge:
       case mOPCODE_GetDecoration0:
       case mOPCODE_StdMirrorShapeToViewport:
       case mOPCODE_StdMirrorGraphicToViewport:
       case mOPCODE_StdGraphicToViewport:
       case mOPCODE_StdDrawTeleporter:
       case mOPCODE_StdDrawDoor:
       case mOPCODE_LeaveMortarJoint:
       case mOPCODE_StdAllocateDerivedGraphic:
       case mOPCODE_StdBltToDerivedGraphic:
       case mOPCODE_StdDeleteDerivedGraphic:
       case mOPCODE_StdBltFromDerivedGraphic:
       case mOPCODE_DrawCustomGraphic:
       case mOPCODE_DrawCustomDecoration:
       case mOPCODE_CreateVirtualBitmap:
       case mOPCODE_CreateVirtualMask:
       case mOPCODE_BitmapInfo:
       case mOPCODE_CreateVirtualAffineMask:
         // Prints the name, then a newline and the current indentation, so the next instruction
         // starts an aligned line.
         mInstructions+=" "+mOpcodes.get(new Integer(opcode))+"\n"+level_shift;
         break;
          
       // The opcodes from here down to DrawOrder342 print their name inline after a single space
       // and keep the current line open. None of them reads an operand word.
       case mOPCODE_wallDecorationLeft:
       case mOPCODE_wallDecorationFront:
       case mOPCODE_wallDecorationRight:
       case mOPCODE_StdStairFacingUpRectangleF3L1:
       case mOPCODE_StdStairFacingUpRectangleF3R1:
       case mOPCODE_StdStairFacingUpRectangleF3:
       case mOPCODE_StdStairFacingUpRectangleF2L1:
       case mOPCODE_StdStairFacingUpRectangleF2:
       case mOPCODE_StdStairFacingUpRectangleF2R1:
       case mOPCODE_StdStairFacingUpRectangleF1L1:
       case mOPCODE_StdStairFacingUpRectangleF1:
       case mOPCODE_StdStairFacingUpRectangleF1R1:
       case mOPCODE_StdStairFacingUpRectangleF0L:
       case mOPCODE_StdStairFacingUpRectangleF0R:
       case mOPCODE_StdStairFacingDownRectangleF3L1:
       case mOPCODE_StdStairFacingDownRectangleF3:
       case mOPCODE_StdStairFacingDownRectangleF3R1:
       case mOPCODE_StdStairFacingDownRectangleF2L1:
       case mOPCODE_StdStairFacingDownRectangleF2:
       case mOPCODE_StdStairFacingDownRectangleF2R1:
       case mOPCODE_StdStairFacingDownRectangleF1L1:
       case mOPCODE_StdStairFacingDownRectangleF1:
       case mOPCODE_StdStairFacingDownRectangleF1R1:
       case mOPCODE_StdStairFacingDownRectangleF0L:
       case mOPCODE_StdStairFacingDownRectangleF0R:
       case mOPCODE_FloorDecorationGraphicOrdinalF4L1:
       case mOPCODE_FloorDecorationGraphicOrdinalF4:
       case mOPCODE_FloorDecorationGraphicOrdinalF4R1:
       case mOPCODE_FloorDecorationGraphicOrdinalF3L1:
       case mOPCODE_FloorDecorationGraphicOrdinalF3:
       case mOPCODE_FloorDecorationGraphicOrdinalF3R1:
       case mOPCODE_FloorDecorationGraphicOrdinalF2L1:
       case mOPCODE_FloorDecorationGraphicOrdinalF2:
       case mOPCODE_FloorDecorationGraphicOrdinalF2R1:
       case mOPCODE_FloorDecorationGraphicOrdinalF1L1:
       case mOPCODE_FloorDecorationGraphicOrdinalF1:
       case mOPCODE_FloorDecorationGraphicOrdinalF1R1:
       case mOPCODE_FloorDecorationGraphicOrdinalF0L1:
       case mOPCODE_FloorDecorationGraphicOrdinalF0:
       case mOPCODE_FloorDecorationGraphicOrdinalF0R1:
       case mOPCODE_StdFloorPitRectangleF3L1:
       case mOPCODE_StdFloorPitRectangleF3:
       case mOPCODE_StdFloorPitRectangleF3R1:
       case mOPCODE_StdFloorPitRectangleF2L1:
       case mOPCODE_StdFloorPitRectangleF2:
       case mOPCODE_StdFloorPitRectangleF2R1:
       case mOPCODE_StdFloorPitRectangleF1L1:
       case mOPCODE_StdFloorPitRectangleF1:
       case mOPCODE_StdFloorPitRectangleF1R1:
       case mOPCODE_StdFloorPitRectangleF0L1:
       case mOPCODE_StdFloorPitRectangleF0:
       case mOPCODE_StdFloorPitRectangleF0R1:
       case mOPCODE_StdTeleporterRectangleF3L1:
       case mOPCODE_StdTeleporterRectangleF3:
       case mOPCODE_StdTeleporterRectangleF3R1:
       case mOPCODE_StdTeleporterRectangleF2L1:
       case mOPCODE_StdTeleporterRectangleF2:
       case mOPCODE_StdTeleporterRectangleF2R1:
       case mOPCODE_StdTeleporterRectangleF1L1:
       case mOPCODE_StdTeleporterRectangleF1:
       case mOPCODE_StdTeleporterRectangleF1R1:
       case mOPCODE_StdTeleporterRectangleF0L1:
       case mOPCODE_StdTeleporterRectangleF0:
       case mOPCODE_StdTeleporterRectangleF0R1:
       case mOPCODE_StdWallRectangleF3L2:
       case mOPCODE_StdWallRectangleF3L1:
       case mOPCODE_StdWallRectangleF3:
       case mOPCODE_StdWallRectangleF3R1:
       case mOPCODE_StdWallRectangleF3R2:
       case mOPCODE_StdWallRectangleF2L1:
       case mOPCODE_StdWallRectangleF2:
       case mOPCODE_StdWallRectangleF2R1:
       case mOPCODE_StdWallRectangleF1L1:
       case mOPCODE_StdWallRectangleF1:
       case mOPCODE_StdWallRectangleF1R1:
       case mOPCODE_StdWallRectangleF0L1:
       case mOPCODE_StdWallRectangleF0:
       case mOPCODE_StdWallRectangleF0R1:
       case mOPCODE_F4L1xy:
       case mOPCODE_F4xy:
       case mOPCODE_F4R1xy:
       case mOPCODE_F3L2xy:
       case mOPCODE_F3L1xy:
       case mOPCODE_F3xy:
       case mOPCODE_F3R1xy:
       case mOPCODE_F3R2xy:
       case mOPCODE_F2L1xy:
       case mOPCODE_F2xy:
       case mOPCODE_F2R1xy:
       case mOPCODE_F1L1xy:
       case mOPCODE_F1xy:
       case mOPCODE_F1R1xy:
       case mOPCODE_F0L1xy:
       case mOPCODE_F0xy:
       case mOPCODE_F0R1xy:
       case mOPCODE_F4L1Contents:
       case mOPCODE_F4Contents:
       case mOPCODE_F4R1Contents:
       case mOPCODE_F3L2Contents:
       case mOPCODE_F3L1Contents:
       case mOPCODE_F3Contents:
       case mOPCODE_F3R1Contents:
       case mOPCODE_F3R2Contents:
       case mOPCODE_F2L1Contents:
       case mOPCODE_F2Contents:
       case mOPCODE_F2R1Contents:
       case mOPCODE_F1L1Contents:
       case mOPCODE_F1Contents:
       case mOPCODE_F1R1Contents:
       case mOPCODE_F0L1Contents:
       case mOPCODE_F0Contents:
       case mOPCODE_F0R1Contents:
       case mOPCODE_F4L1:
       case mOPCODE_F4:
       case mOPCODE_F4R1:
       case mOPCODE_F3L2:
       case mOPCODE_F3L1:
       case mOPCODE_F3:
       case mOPCODE_F3R1:
       case mOPCODE_F3R2:
       case mOPCODE_F2L1:
       case mOPCODE_F2:
       case mOPCODE_F2R1:
       case mOPCODE_F1L1:
       case mOPCODE_F1:
       case mOPCODE_F1R1:
       case mOPCODE_F0L1:
       case mOPCODE_F0:
       case mOPCODE_F0R1:
       case mOPCODE_StdStairFacingDownGraphicF3L1:
       case mOPCODE_StdStairFacingDownGraphicF3:
       case mOPCODE_StdStairFacingDownGraphicF3R1:
       case mOPCODE_StdStairFacingDownGraphicF2L1:
       case mOPCODE_StdStairFacingDownGraphicF2:
       case mOPCODE_StdStairFacingDownGraphicF2R1:
       case mOPCODE_StdStairFacingDownGraphicF1L1:
       case mOPCODE_StdStairFacingDownGraphicF1:
       case mOPCODE_StdStairFacingDownGraphicF1R1:
       case mOPCODE_StdStairFacingDownGraphicF0:
       case mOPCODE_StdStairFacingUpGraphicF3L1:
       case mOPCODE_StdStairFacingUpGraphicF3:
       case mOPCODE_StdStairFacingUpGraphicF3R1:
       case mOPCODE_StdStairFacingUpGraphicF2L1:
       case mOPCODE_StdStairFacingUpGraphicF2:
       case mOPCODE_StdStairFacingUpGraphicF2R1:
       case mOPCODE_StdStairFacingUpGraphicF1L1:
       case mOPCODE_StdStairFacingUpGraphicF1:
       case mOPCODE_StdStairFacingUpGraphicF1R1:
       case mOPCODE_StdStairFacingUpGraphicF0:
       case mOPCODE_WallF3L1Front:
       case mOPCODE_WallF3L1Right:
       case mOPCODE_WallF3Front:
       case mOPCODE_WallF3R1Left:
       case mOPCODE_WallF3R1Front:
       case mOPCODE_WallF2L1Front:
       case mOPCODE_WallF2L1Right:
       case mOPCODE_WallF2Front:
       case mOPCODE_WallF2R1Left:
       case mOPCODE_WallF2R1Front:
       case mOPCODE_WallF1L1Right:
       case mOPCODE_WallF1Front:
       case mOPCODE_WallF1R1Left:
       case mOPCODE_StdStairEdgeGraphicF2:
       case mOPCODE_StdStairEdgeGraphicUpF1:
       case mOPCODE_StdStairEdgeGraphicDownF1:
       case mOPCODE_StdStairEdgeGraphicF0L1:
       case mOPCODE_StdStairEdgeGraphicF0R1:
       case mOPCODE_StdStairEdgeRectF2L1:
       case mOPCODE_StdStairEdgeRectF2R1:
       case mOPCODE_StdStairEdgeUpRectF1L1:
       case mOPCODE_StdStairEdgeUpRectF1R1:
       case mOPCODE_StdStairEdgeDownRectF1L1:
       case mOPCODE_StdStairEdgeDownRectF1R1:
       case mOPCODE_StdStairEdgeRectF0L1:
       case mOPCODE_StdStairEdgeRectF0R1:
       case mOPCODE_StdDoorEdgeFrameBitmapF0:
       case mOPCODE_StdDoorFacingFrameLeftBitmapF2:
       case mOPCODE_StdDoorFacingFrameLeftBitmapF1:
       case mOPCODE_StdDoorFacingFrameRightBitmapF1:
       case mOPCODE_StdDoorFacingFrameLeftBitmapF3:
       case mOPCODE_StdDoorFacingFrameLeftBitmapF3R1:
       case mOPCODE_StdDoorFacingFrameLeftBitmapF3L1:
       case mOPCODE_StdDoorFacingTopTrackBitmapF1:
       case mOPCODE_StdDoorFacingTopTrackBitmapF2:
       case mOPCODE_F3L1DoorRecordIndex:
       case mOPCODE_F3DoorRecordIndex:
       case mOPCODE_F3R1DoorRecordIndex:
       case mOPCODE_F2L1DoorRecordIndex:
       case mOPCODE_F2DoorRecordIndex:
       case mOPCODE_F2R1DoorRecordIndex:
       case mOPCODE_F1L1DoorRecordIndex:
       case mOPCODE_F1DoorRecordIndex:
       case mOPCODE_F1R1DoorRecordIndex:
       case mOPCODE_F0DoorRecordIndex:
       case mOPCODE_F3L1DoorState:
       case mOPCODE_F3DoorState:
       case mOPCODE_F3R1DoorState:
       case mOPCODE_F2L1DoorState:
       case mOPCODE_F2DoorState:
       case mOPCODE_F2R1DoorState:
       case mOPCODE_F1L1DoorState:
       case mOPCODE_F1DoorState:
       case mOPCODE_F1R1DoorState:
       case mOPCODE_F0DoorState:
       case mOPCODE_StdDoorGraphicsF3:
       case mOPCODE_StdDoorGraphicsF2:
       case mOPCODE_StdDoorGraphicsF1:
       case mOPCODE_StdDoorRectsF3L1:
       case mOPCODE_StdDoorRectsF3:
       case mOPCODE_StdDoorRectsF3R1:
       case mOPCODE_StdDoorRectsF2L1:
       case mOPCODE_StdDoorRectsF2:
       case mOPCODE_StdDoorRectsF2R1:
       case mOPCODE_StdDoorRectsF1L1:
       case mOPCODE_StdDoorRectsF1:
       case mOPCODE_StdDoorRectsF1R1:
       case mOPCODE_StdDoorRectsF0:
       case mOPCODE_Alcove:
       case mOPCODE_HasDecoration:
       case mOPCODE_StdDoorEdgeFrameRectF0:
       case mOPCODE_StdDoorFacingTopTrackRectF2L1:
       case mOPCODE_StdDoorFacingTopTrackRectF2:
       case mOPCODE_StdDoorFacingTopTrackRectF2R1:
       case mOPCODE_StdDoorFacingTopTrackRectF1L1:
       case mOPCODE_StdDoorFacingTopTrackRectF1:
       case mOPCODE_StdDoorFacingTopTrackRectF1R1:
       case mOPCODE_StdDoorFacingTopTrackRectF0:
       case mOPCODE_StdDoorFacingFrameRectF3L1:
       case mOPCODE_StdDoorFacingFrameRectF3R1:
       case mOPCODE_StdDoorFacingFrameRightRectF3:
       case mOPCODE_StdDoorFacingFrameLeftRectF3:
       case mOPCODE_StdDoorFacingFrameRightRectF2:
       case mOPCODE_StdDoorFacingFrameLeftRectF2:
       case mOPCODE_StdDoorFacingFrameRightRectF1:
       case mOPCODE_StdDoorFacingFrameLeftRectF1:
       case mOPCODE_StdWallBitmapF3L2:
       case mOPCODE_StdWallBitmapF3L1:
       case mOPCODE_StdWallBitmapF3:
       case mOPCODE_StdWallBitmapF3R1:
       case mOPCODE_StdWallBitmapF3R2:
       case mOPCODE_StdWallBitmapF2L1:
       case mOPCODE_StdWallBitmapF2:
       case mOPCODE_StdWallBitmapF2R1:
       case mOPCODE_StdWallBitmapF1L1:
       case mOPCODE_StdWallBitmapF1:
       case mOPCODE_StdWallBitmapF1R1:
       case mOPCODE_StdWallBitmapF0L1:
       case mOPCODE_StdWallBitmapF0R1:
       case mOPCODE_DrawOrder00:
       case mOPCODE_DrawOrder32:
       case mOPCODE_DrawOrder28:
       case mOPCODE_DrawOrder39:
       case mOPCODE_DrawOrder41:
       case mOPCODE_DrawOrder18:
       case mOPCODE_DrawOrder49:
       case mOPCODE_DrawOrder3421:
       case mOPCODE_DrawOrder218:
       case mOPCODE_DrawOrder349:
       case mOPCODE_DrawOrder4312:
       case mOPCODE_DrawOrder431:
       case mOPCODE_DrawOrder128:
       case mOPCODE_DrawOrder439:
       case mOPCODE_DrawOrder321:
       case mOPCODE_DrawOrder412:
       case mOPCODE_DrawOrder01:
       case mOPCODE_DrawOrder02:
       case mOPCODE_DrawOrder21:
       case mOPCODE_StdBitmapViewport:
       case mOPCODE_StdSeeThruWallsRect:
       case mOPCODE_StdSeeThruWallsRectUByte4:
       case mOPCODE_StdSeeThruWallsRectUByte6:
       case mOPCODE_MinusOne:
       case mOPCODE_StdHoleInWallBitmap:
       case mOPCODE_Zero:
       case mOPCODE_StdSeeThruWallsRect2:
       case mOPCODE_CurrentSkin:
       case mOPCODE_WallGraphicID:
       case mOPCODE_WallMaskID:
       case mOPCODE_CurrentCell:
       case mOPCODE_WallDecorationID:
       case mOPCODE_FloorDecorationID:
       case mOPCODE_FloorGraphicID:
       case mOPCODE_MiddleGraphicID:
       case mOPCODE_CeilingGraphicID:
       case mOPCODE_FloorMaskID:
       case mOPCODE_MiddleMaskID:
       case mOPCODE_CeilingMaskID:
       case mOPCODE_SkinNumber:
       case mOPCODE_SWAP:
       case mOPCODE_DROP:
       case mOPCODE_OVER:
       case mOPCODE_ROT:
       case mOPCODE_DUP:
       case mOPCODE_QuestionDUP:
       case mOPCODE_PICK:
       case mOPCODE_ROLL:
       case mOPCODE_PLUS:
       case mOPCODE_MINUS:
       case mOPCODE_GEAR:
       case mOPCODE_SLASH:
       case mOPCODE_EQUAL:
       case mOPCODE_LESS:
       case mOPCODE_GREATER:
       case mOPCODE_ULESS:
       case mOPCODE_ZEROEQUAL:
       case mOPCODE_ZEROLESS:
       case mOPCODE_ZEROGREATER:
       case mOPCODE_NOT:
       case mOPCODE_AND:
       case mOPCODE_OR:
       case mOPCODE_IsOdd:
       case mOPCODE_NeedVirtualMaskQ:
       case mOPCODE_TwoDup:
       case mOPCODE_GetMaskHeader:
       case mOPCODE_ToR:
       case mOPCODE_RTo:
       case mOPCODE_TwoDrop:
       case mOPCODE_LSHIFT:
       case mOPCODE_DrawOrder342:
         mInstructions+=" "+mOpcodes.get(new Integer(opcode));
         break;
          
        case mOPCODE_JumpZ:
          // IF goes on its own line at the current indentation. The first body line also uses that
          // indentation, because level_shift was computed before the push; deeper indentation only
          // starts from the next step.
          mInstructions+="\n"+level_shift+mOpcodes.get(new Integer(opcode))+"\n"+level_shift;
          lP++;
          lIndex1=lP*2;
          lIndex2=(lP*2)+1;
          // The next word is read as the jump operand. lDecrementStep stays 1 here, so the end of
          // this step lowers every countdown once.
          opcode=Bytes.bytesToInt(pData[lIndex1], pData[lIndex2], mEndianMode);
          // The operand becomes the IF countdown. With operand 3 and one-word opcodes in the body,
          // the end of this step lowers it to 2. It reaches 0 during the third word after the
          // operand, and THEN is printed after the fourth.
          level_stack.addElement(opcode);
          break;
          
        case mOPCODE_Jump:
          // ELSE ends the IF branch, so the IF countdown is discarded whatever its value.
          level_stack.removeElementAt(level_stack.size()-1);
          // The remaining outer countdowns are lowered once here, in addition to the two
          // decrements applied at the end of this step.
          decrementLevels(level_stack);
          level_shift = computeLevelShift(level_stack);
          // Adds a line break only when the text does not already end in one, so ELSE always
          // starts its own line at the outer indentation.
          mInstructions+=(mInstructions.charAt(mInstructions.length()-1)!='\n'?"\n":"")+level_shift+mOpcodes.get(new Integer(opcode))+"\n"+level_shift;
          lP++;
          lIndex1=lP*2;
          lIndex2=(lP*2)+1;
          opcode=Bytes.bytesToInt(pData[lIndex1], pData[lIndex2], mEndianMode);
          // Jump consumes two words, its opcode and its operand, so the end of this step lowers
          // every countdown twice.
          lDecrementStep++;
          // The operand becomes the ELSE countdown. With operand 4 the end of this step lowers it
          // to 2, and THEN is printed after the third word following the operand.
          level_stack.addElement(opcode);
          break;
          
        default:
          // A value below 60000 is printed as a call to FunctionN and ends the line. A definition
          // that starts at word N gets the header FunctionN, so calls and headers use the same
          // label.
          if(opcode<mOPCODE_Return)
          { mInstructions+=" Function"+opcode+"\n"+level_shift; }
          else
          {
            // Any value of 60000 or more without a case lands here. A warning goes to standard
            // output, and the raw number is added in parentheses. The name lookup gives null for
            // values missing from mOpcodes.
            System.out.println("WARNING: DataCW_BGDCODE: decode: opcode "+opcode+" ("+mOpcodes.get(new Integer(opcode))+") not yet implemented.");
            mInstructions+=" ("+opcode+")";
          }
          break;
      }

      // Closes, innermost first, every countdown that stands at exactly 0, printing one THEN per
      // closed level. The loop repeats, so nested blocks that end on the same word all close in
      // this step.
      boolean lThen=true;
      while(lThen)
      {
        lThen=false;
        if(level_stack.size()>0)
        {
          // Only the top entry is tested, so a zero below a non-zero top stays open until the
          // levels above it have closed.
          int lElem=((Integer)level_stack.lastElement()).intValue();
          if(lElem==0)
          {
            level_stack.removeElementAt(level_stack.size()-1);
            level_shift = computeLevelShift(level_stack);
            // THEN goes on its own line at the indentation of the enclosing level, recomputed
            // after the pop.
            mInstructions+=(mInstructions.charAt(mInstructions.length()-1)!='\n'?"\n":"")+level_shift+"THEN\n"+level_shift;
            lThen=true;
          }
        }
      }
      // Decrements come after the THEN check, so a countdown that reaches 0 here is closed only
      // after the next word has been printed.
      for(int i=0; i<lDecrementStep; i++)
      {
        decrementLevels(level_stack);
      }

	    // For Literal, IF and ELSE this holds the operand rather than the opcode, because opcode
	    // was overwritten when the operand was read.
	    opcode_previous=opcode;
	  }
	  // Splices "main" in place of the last header name written. For example, if the last
	  // definition began at word 57, ": Function57" becomes ": main". The guard skips the rename
	  // when no header was written.
	  if(mInstructions!=null && mInstructions.length()>0 && lLastFunctionBegin!=-1 && lLastFunctionEnd!=-1)
	  { mInstructions=mInstructions.substring(0, lLastFunctionBegin)+"main"+mInstructions.substring(lLastFunctionEnd, mInstructions.length()); }
	  
	  // Always reports success; short input ends in an exception instead, and odd words only show
	  // up as unknown opcodes in the listing.
	  return true;
	}


  /**
   * Lowers every countdown by one, walking from the top of the stack down, and stores each result
   * as a new Integer. The size check leaves an empty stack untouched.
   */
  protected void decrementLevels(Stack pLevels)
  {
    if(pLevels.size()>0)
    {
      for(int i=0; i<pLevels.size(); i++)
      {
        // Maps loop step i to the element i positions below the top, so all entries are visited
        // exactly once.
        int lIndex=pLevels.size()-1-i;
        int lElem=((Integer)pLevels.get(lIndex)).intValue();
        lElem--;
        pLevels.set(lIndex, new Integer(lElem));
      }
    }
  }
  
  /**
   * The indentation is two spaces plus two per open level, so two open levels give six spaces.
   * Only the stack size counts, not the countdown values.
   */
  protected String computeLevelShift(Stack pLevels)
  {
    String level_shift="  ";
    if(pLevels.size()>0)
    {
      for(int i=0; i<pLevels.size(); i++)
      { level_shift+="  "; }
    }  
    return level_shift;
  }

	
	@Override
	public void export(String pOutputPath)
	{
	// Writes the XML form to the file that getExportFileXML names under pOutputPath. The success
	// flag returned by toXML is not passed on.
	toXML(getExportFileXML(pOutputPath), pOutputPath);
	}
	@Override
	public File[] getExportFileList(String pOutputPath)
	{
		// A single-element array: the one XML file that export writes, so callers can find the
		// output without writing it.
		File[] lResult={getExportFileXML(pOutputPath)};
		return lResult;
	}
	
	/**
	 * Delegates to the inherited getExportFile with an .xml extension. export and
	 * getExportFileList both go through it, so they name the same file.
	 */
	public File getExportFileXML(String pOutputPath)
	{ return getExportFile(pOutputPath, ".xml"); }
	
	

	
	// xml 
	public boolean toXML(File outputFile, String pOutputPath)
	{
		try
		{
			// Writes with ISO-8859-1 to match the encoding declared on the next line; each line
			// ends in CRLF.
			FileWriter out = new FileWriter(outputFile, StandardCharsets.ISO_8859_1);
			out.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\r\n");
			out.write("<background_code>\r\n");
			out.write("  <main_offset>"+mMainOffset+"</main_offset>\r\n");
	    out.write("  <start_offsets>\r\n");
		  // Writes all 168 cells in the same row-major order decode read them, with the row number
		  // and the column label. If decode has not run, mStartOffsets is null and this throws
		  // NullPointerException, which the IOException handler does not catch.
		  for(int i=0; i<mCELL_POSITIONS; i++)
		  { 
		    for(int j=0; j<mCELL_GRAPHIC_TYPES; j++)
		    { 
		      int lIndex=(mMainOffset+(i*mCELL_GRAPHIC_TYPES)+j);
		      out.write("    <start_offset cell_position=\""+i+"\" cell_graphic_type=\""+mCELL_GRAPHIC_TYPE_TEXT[j]+"\">"+mStartOffsets[i][j]+"</start_offset>\r\n");
		    }
		  }
	    out.write("  </start_offsets>\r\n");
	    out.write("  <instructions>\r\n");
		  // mInstructions starts with the newline of its first header, so the listing begins on
		  // its own line inside the instructions element.
		  out.write(mInstructions+"\r\n");
	    out.write("  </instructions>\r\n");
		  out.write("</background_code>\r\n");
			out.close();
		}
		catch(IOException ioe) { return false; }
		// The result is false only when an IOException is raised while opening or writing the
		// file.
		return true;
	}
	
}
