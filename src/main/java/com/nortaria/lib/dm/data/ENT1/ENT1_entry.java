package com.nortaria.lib.dm.data.ENT1;

import com.nortaria.lib.dm.data.DataENT1;

/**
 * An entry of an ENT1 table: DataENT1's own DataENT1_entry under the name DataENT1 uses for it.
 */
public class ENT1_entry extends DataENT1.DataENT1_entry {
}
