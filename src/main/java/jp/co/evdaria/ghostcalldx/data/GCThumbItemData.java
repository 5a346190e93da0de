/*
 * Public, uninitialised fields describing one character thumbnail: its id and three flags.
 */
package jp.co.evdaria.ghostcalldx.data;

public class GCThumbItemData {
	
	public int charaThumbId;
	public boolean hasCharacter;
	public boolean isNew;
	public boolean isFree;

}
