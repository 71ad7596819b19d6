package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.game.Actuator;
import com.nortaria.lib.dm.game.Container;
import com.nortaria.lib.dm.game.Creature;
import com.nortaria.lib.dm.game.DMItem;
import com.nortaria.lib.dm.game.DMMap;
import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Serializes a dungeon's item chains to XML; items on one tile form a singly linked list through
 * mNextItem.
 */
public class DataDUNGEON extends DataRAW
{
  /**
   * Writes every item in the chain starting at pItem, recursing into container contents and
   * creature possessions with pTab widened by four spaces per nesting level. A null pItem writes
   * nothing. Always returns true; write failures surface only as IOException.
   */
  public boolean toXML_ItemsOnTile(DMItem pItem, int pItemPosition,
    Writer out, String pTab, short pTile, Document pExternalStrings)
    throws IOException
  {
    DMItem lItem;
    DMItem lNextContainerItem;
    DMItem lNextPossessionItem;
    Container lContainer;
    Creature lCreature;
    Actuator lActuator;
    // Each item's position is stored on its predecessor (mNextItemPosition), so the position
    // travels alongside the link rather than on the item itself; the first one comes in from the
    // caller.
    int lItemPosition = pItemPosition;
    // Set here but never read or changed; the return value does not depend on it.
    boolean lAtLeastOneDone = false;

    for (lItem = pItem; lItem != null; lItem = lItem.mNextItem)
    {
      // The type name is looked up once for the emptiness test, but the comment lines below call
      // getDMTypeStr again rather than reusing it.
      String lItemTypeName = lItem.getDMTypeStr(pExternalStrings);
      String lItemName = lItem.getXMLname();

      // Dispatch is by the XML element name, so the casts below assume getXMLname returns
      // "container", "creature" or "actuator" only for instances of those classes; a mismatch
      // throws ClassCastException.
      if (lItemName.equals("container"))
      {
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\">\r\n");
        lContainer = (Container)lItem;
        // A container's contents are a separate chain whose head position is kept on the
        // container, mirroring mNextItem and mNextItemPosition.
        lNextContainerItem = lContainer.mNextContainerItem;

        if (lNextContainerItem != null)
        {
          int lNextContainerItemPosition;

          lNextContainerItemPosition = lContainer.mNextContainerItemPosition;
          out.write("              "+pTab+"<items>\r\n");
     // Recursion depth equals nesting depth of containers and creature possessions; the same pTile
     // is passed down because nested items belong to the tile of their holder.
     toXML_ItemsOnTile(lNextContainerItem, lNextContainerItemPosition, out, pTab+"    ", pTile, pExternalStrings);
          out.write("              "+pTab+"</items>\r\n");
        }

        out.write("            "+pTab+"</"+lItemName+"> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      if (lItemName.equals("creature"))
      {
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        // The start tag is left open: it becomes ">" with children if the creature holds items, or
        // "/>" if not, and the shared trailer below closes it either way.
        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\"");
        lCreature = (Creature)lItem;
        lNextPossessionItem = lCreature.mNextPossessionItem;

        if (lNextPossessionItem != null)
        {
          int lNextPossessionItemPosition;

          out.write(">\r\n");
          lNextPossessionItemPosition = lCreature.mNextPossessionItemPosition;
          out.write("              "+pTab+"<items>\r\n");
     toXML_ItemsOnTile(lNextPossessionItem, lNextPossessionItemPosition, out, pTab+"    ", pTile, pExternalStrings);
          out.write("              "+pTab+"</items>\r\n");
          // Written without ">" so that the common line below completes both this end tag and the
          // self-closing form.
          out.write("            "+pTab+"</"+lItemName);
        }
        else
          out.write("/");

        // For example, a creature with no possessions yields "<creature index=... position=.../>
        // <!-- ... -->".
        out.write("> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      if (lItemName.equals("actuator"))
      {
        lActuator = (Actuator)lItem;
        int lActuatorCommonType = lActuator.getCommon_Type();
        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\">\r\n");

        // Tile type 0 selects the wall layout of actuator fields; any other tile type uses the
        // floor layout. The same type number means different things in each, for example 6 is a
        // counter on walls and a creature generator on floors.
        if (DMMap.getTile_Type(pTile) == 0)
        {
          // Emitted before the type description, so a type 6 wall actuator gets two comment lines.
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Wall 06 specific: position ignored -->\r\n");

          if (lActuatorCommonType == 0)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Inactive -->\r\n");
          else
          if (lActuatorCommonType == 1)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Any item / Empty hand -->\r\n");
          else
          if (lActuatorCommonType == 2)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Any Item / No empty hand -->\r\n");
          else
          if (lActuatorCommonType == 3)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item -->\r\n");
          else
          if (lActuatorCommonType == 4)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed -->\r\n");
          else
          if (lActuatorCommonType == 5)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - And/Or gate -->\r\n");
          else
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Counter -->\r\n");
          else
          if (lActuatorCommonType == 7)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Weapon missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 8)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Magic missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 9)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double weapon missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 10)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double magic missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 11)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed / Begin -->\r\n");
          else
          if (lActuatorCommonType == 12)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item creator -->\r\n");
          else
          if (lActuatorCommonType == 13)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item storage -->\r\n");
          else
          if (lActuatorCommonType == 14)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 15)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double item missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 16)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item exchanger -->\r\n");
          else
          if (lActuatorCommonType == 17)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed / Begin / Removed -->\r\n");
          else
          if (lActuatorCommonType == 18)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - End game -->\r\n");
          else
          if (lActuatorCommonType == 127)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Champion portrait -->\r\n");

          // Type values without a description above, such as 19 to 126, still get their number
          // written here with no comment.
          out.write("              "+pTab+"<type>"+lActuatorCommonType+"</type>\r\n");

          // Type 5 reinterprets the data field as four current and four reference direction states
          // plus an unused part, so it is expanded into sub-elements instead of one number.
          if (lActuator.getCommon_Type() != 5)
            out.write("              "+pTab+"<data>"+lActuator.getCommon_Data()+"</data>");
          else
          {
            out.write("              "+pTab+"<data>\r\n");
            out.write("              "+pTab+"  <!-- Wall 05 specific -->\r\n");
            out.write("              "+pTab+"  <current_state_north>"+lActuator.getWall5_CurrentStateNorth()+"</current_state_north>\r\n");
            out.write("              "+pTab+"  <current_state_east>"+lActuator.getWall5_CurrentStateEast()+"</current_state_east>\r\n");
            out.write("              "+pTab+"  <current_state_south>"+lActuator.getWall5_CurrentStateSouth()+"</current_state_south>\r\n");
            out.write("              "+pTab+"  <current_state_west>"+lActuator.getWall5_CurrentStateWest()+"</current_state_west>\r\n");
            out.write("              "+pTab+"  <reference_state_north>"+lActuator.getWall5_ReferenceStateNorth()+"</reference_state_north>\r\n");
            out.write("              "+pTab+"  <reference_state_east>"+lActuator.getWall5_ReferenceStateEast()+"</reference_state_east>\r\n");
            out.write("              "+pTab+"  <reference_state_south>"+lActuator.getWall5_ReferenceStateSouth()+"</reference_state_south>\r\n");
            out.write("              "+pTab+"  <reference_state_west>"+lActuator.getWall5_ReferenceStateWest()+"</reference_state_west>\r\n");
            out.write("              "+pTab+"  <unused>"+lActuator.getWall5_Unused()+"</unused>\r\n");
            out.write("              "+pTab+"</data>");
          }

          // These annotations follow the data element on the same line, so the newline is written
          // only after all of them.
          if ((lActuatorCommonType == 4) || ((lActuatorCommonType >= 11) && (lActuatorCommonType <= 17)))
            out.write(" <!-- item identifier -->");

          if ((lActuatorCommonType >= 7) && (lActuatorCommonType <= 10))
            out.write(" <!-- missile identifier: "+lActuator.getMissile_Str(pExternalStrings)+" -->");

          if (lActuatorCommonType == 127)
            out.write(" <!-- champion identifier: "+lActuator.getChampionStr(pExternalStrings)+" -->");

          out.write("\r\n");
          out.write("              "+pTab+"<graphic>"+lActuator.getCommon_GraphicNumber()+"</graphic> <!-- 0 = invisible -->\r\n");
          out.write("              "+pTab+"<action_target>"+lActuator.getCommon_ActionTargetStr()+"</action_target>\r\n");
          out.write("              "+pTab+"<delay>"+lActuator.getCommon_DelayBeforeAction()+"</delay>\r\n");
          out.write("              "+pTab+"<has_sound>"+lActuator.getCommon_HasSoundEffect()+"</has_sound>\r\n");
          out.write("              "+pTab+"<has_revert>"+lActuator.getCommon_HasRevertEffect()+"</has_revert>\r\n");
          out.write("              "+pTab+"<action_type>"+lActuator.getCommon_ActionTypeStr()+"</action_type>\r\n");
          out.write("              "+pTab+"<once_only>"+lActuator.getCommon_IsOnceOnly()+"</once_only>\r\n");
          out.write("              "+pTab+"<unused_word2>"+lActuator.getCommon_UnusedWord2()+"</unused_word2>\r\n");

          // Missile shooters (7 to 10) use the third word for power fields regardless of whether
          // the target is local or remote; only other types branch on the local flag.
          if ((lActuatorCommonType >= 7) && (lActuatorCommonType <= 10))
          {
            out.write("              "+pTab+"<power>"+lActuator.getMissile_Power()+"</power> <!-- missile specific -->\r\n");
            out.write("              "+pTab+"<power_decrease>"+lActuator.getMissile_PowerDecrease()+"</power_decrease> <!-- missile specific -->\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getMissile_UnusedWord3()+"</unused_word3> <!-- missile specific -->\r\n");
          }
          else
          if (lActuator.getCommon_IsActionTargetLocal() == 0)
          {
            out.write("              "+pTab+"<target_y>"+lActuator.getCommonR_TargetTileY()+"</target_y> <!-- remote specific -->\r\n");
            out.write("              "+pTab+"<target_x>"+lActuator.getCommonR_TargetTileX()+"</target_x> <!-- remote specific -->\r\n");
            out.write("              "+pTab+"<direction>"+lActuator.getCommonR_DirectionStr()+"</direction> <!-- remote specific -->");

            // No space precedes this comment, so it sits directly after the direction end tag.
            if (lActuatorCommonType == 6)
              out.write("<!-- Wall 06 specific: ignored -->");

            out.write("\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonR_UnusedWord3()+"</unused_word3> <!-- remote specific -->\r\n");
          }
          else
          {
            out.write("              "+pTab+"<action>"+lActuator.getCommonL_Action()+"</action> <!-- local specific: "+lActuator.getCommonL_ActionStr()+" -->\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonL_UnusedWord3()+"</unused_word3> <!-- local specific -->\r\n");
          }
        }
        else
        if ((lActuatorCommonType >= 0) && (lActuatorCommonType <= 9))
        {
          if (lActuatorCommonType == 0)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Inactive -->\r\n");
          else
          if (lActuatorCommonType == 1)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - TPCI -->\r\n");
          else
          if (lActuatorCommonType == 2)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - TPC -->\r\n");
          else
          if (lActuatorCommonType == 3)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - P -->\r\n");
          else
          if (lActuatorCommonType == 4)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - I -->\r\n");
          else
          if (lActuatorCommonType == 5)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Stairs -->\r\n");
          else
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Creature generator -->\r\n");
          else
          if (lActuatorCommonType == 7)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - C -->\r\n");
          else
          if (lActuatorCommonType == 8)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Party possession detector -->\r\n");
          else
          if (lActuatorCommonType == 9)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Version detector -->\r\n");

          out.write("              "+pTab+"<type>"+lActuatorCommonType+"</type>\r\n");
          out.write("              "+pTab+"<data>"+lActuator.getCommon_Data()+"</data>");

          if (lActuatorCommonType == 3)
          {
            out.write("<!-- type 3 specific: ");
            // Data values other than 0 to 4 print an empty comment body.
            switch (lActuator.getCommon_Data())
            {
              case 0: out.write("always activated"); break;
              case 1: out.write("activated only if party faces north"); break;
              case 2: out.write("activated only if party faces east"); break;
              case 3: out.write("activated only if party faces south"); break;
              case 4: out.write("activated only if party faces west"); break;
            }
            out.write(" -->");
          }
          else
          if ((lActuatorCommonType == 4) || (lActuatorCommonType == 8))
            out.write("<!-- item identifier -->");

          out.write("\r\n");

          // The creature generator packs its second and third words differently, so it skips the
          // common graphic, target and action fields entirely.
          if (lActuatorCommonType != 6)
          {
            out.write("              "+pTab+"<graphic>"+lActuator.getCommon_GraphicNumber()+"</graphic> <!-- 0 = invisible -->\r\n");
            out.write("              "+pTab+"<action_target>"+lActuator.getCommon_ActionTargetStr()+"</action_target>\r\n");
            out.write("              "+pTab+"<delay>"+lActuator.getCommon_DelayBeforeAction()+"</delay>\r\n");
            out.write("              "+pTab+"<has_sound>"+lActuator.getCommon_HasSoundEffect()+"</has_sound>\r\n");
            out.write("              "+pTab+"<has_revert>"+lActuator.getCommon_HasRevertEffect()+"</has_revert>\r\n");
            out.write("              "+pTab+"<action_type>"+lActuator.getCommon_ActionTypeStr()+"</action_type>\r\n");
            out.write("              "+pTab+"<once_only>"+lActuator.getCommon_IsOnceOnly()+"</once_only>\r\n");
            out.write("              "+pTab+"<unused_word2>"+lActuator.getCommon_UnusedWord2()+"</unused_word2>\r\n");

            if (lActuator.getCommon_IsActionTargetLocal() == 0)
            {
              out.write("              "+pTab+"<target_y>"+lActuator.getCommonR_TargetTileY()+"</target_y> <!-- remote specific -->\r\n");
              out.write("              "+pTab+"<target_x>"+lActuator.getCommonR_TargetTileX()+"</target_x> <!-- remote specific -->\r\n");
              // The newline is written separately here only to match the wall layout; floors add
              // no type 6 note because type 6 never reaches this branch.
              out.write("              "+pTab+"<direction>"+lActuator.getCommonR_DirectionStr()+"</direction> <!-- remote specific -->");

              out.write("\r\n");
              out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonR_UnusedWord3()+"</unused_word3> <!-- remote specific -->\r\n");
            }
            else
            {
              out.write("              "+pTab+"<action>"+lActuator.getCommonL_Action()+"</action> <!-- local specific: "+lActuator.getCommonL_ActionStr()+" -->\r\n");
              out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonL_UnusedWord3()+"</unused_word3> <!-- local specific -->\r\n");
            }
          }
          else // type 6 -> creature generator
          {
            out.write("              "+pTab+"<word2_bits01>"+lActuator.getFloor6_Word2_Bits_0_1()+"</word2_bits01>\r\n");
            out.write("              "+pTab+"<once_only>"+lActuator.getFloor6_IsOnceOnly()+"</once_only>\r\n");
            out.write("              "+pTab+"<word2_bits35>"+lActuator.getFloor6_Word2_Bits_3_5()+"</word2_bits35>\r\n");
            out.write("              "+pTab+"<has_sound>"+lActuator.getFloor6_HasSoundEffect()+"</has_sound>\r\n");
            out.write("              "+pTab+"<number_of_creatures>"+lActuator.getFloor6_NumberOfCreatures()+"</number_of_creatures>\r\n");
            out.write("              "+pTab+"<is_max_number>"+lActuator.getFloor6_IsMaxNumberOfCreatures()+"</is_max_number>\r\n");
            out.write("              "+pTab+"<word2_bits11>"+lActuator.getFloor6_Word2_Bit_11()+"</word2_bits11>\r\n");
            out.write("              "+pTab+"<graphic>"+lActuator.getFloor6_Graphic()+"</graphic>\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getFloor6_Word3_Unused()+"</unused_word3>\r\n");
            // The embedded note states that a multiplier of 0 falls back to the map's multiplier.
            out.write("              "+pTab+"<hit_point_multiplier>"+lActuator.getFloor6_HitPointMultiplier()+"</hit_point_multiplier><!-- if 0, map multiplier is used -->\r\n");
            out.write("              "+pTab+"<delay>"+lActuator.getFloor6_DelayBeforeNextGeneration()+"</delay>\r\n");
          }
        }

        out.write("            "+pTab+"</"+lItemName+"> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      {
        // Items that are not containers, creatures or actuators are written as a single
        // self-closing element with no fields.
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\"/>"+
                                  " <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      // Advances the position together with the link on the next loop step; reading it after the
      // item is written keeps position and item paired.
      lItemPosition = lItem.mNextItemPosition;
    }
    return true;
    }


}
