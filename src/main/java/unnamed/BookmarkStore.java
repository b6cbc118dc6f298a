/*
 * Keeps a list of unique int indices for each segment id and stores them all as one ConfigStore
 * record named _cbookmarks. The single instance loads the record when it is built, and each add or
 * remove that changes something rewrites the whole record. getBookmarkEntry creates and keeps an
 * empty entry for an unknown segment, so lookups can grow the in-memory list, but entries with no
 * indices are left out when saving.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class BookmarkStore
{
	private static BookmarkStore instance;
	private Vector bookmarks = new Vector();
	
	public static BookmarkStore getInstance()
	{
		if(instance == null)
			instance = new BookmarkStore();
		
		return instance;
	}
	
	public BookmarkStore()
	{
		load();
	}
	
	public final void addBookmark(int segment, int index)
	{
		// Adding an index that is already present returns without saving, so the indices stay
		// unique within a segment.
		Bookmark bm = getBookmarkEntry(segment);
		
		for (int i = 0; i < bm.indices.size(); i++) 
		{
			int storedIndex = ((Integer)bm.indices.elementAt(i)).intValue();
			if(storedIndex == index)
				return;
		}
		
		bm.indices.addElement(new Integer(index));
		
		save();
	}
	
	public final void removeBookmark(int segment, int index)
	{
		Bookmark bm = getBookmarkEntry(segment);
		
		for (int i = 0; i < bm.indices.size(); i++) 
		{
			int storedIndex = ((Integer)bm.indices.elementAt(i)).intValue();
			if(storedIndex == index)
			{
				bm.indices.removeElementAt(i);
				save();
				return;
			}
		}
	}
	
	public final Bookmark getBookmarkEntry(int segment)
	{
		for(int i=0;i<bookmarks.size();i++)
		{
			Bookmark bm = (Bookmark)bookmarks.elementAt(i);
			if(bm.id == segment)
				return bm;
		}
		
		Bookmark bm = new Bookmark(segment);
		bookmarks.addElement(bm);
		
		bm.indices = new Vector();
		return bm;
	}
	
	private void save()
	{
		try
		{
			DataOutputStream out = sama.framework.app.ConfigStore.openForWrite();
			
			// only non-empty entries are stored
			int count = 0;
			for (int s = 0; s < bookmarks.size(); s++) 
			{
				Bookmark bm = (Bookmark)bookmarks.elementAt(s);
				if(bm.indices.size() == 0)
					continue;
				
				count++;
			}
			
			// Record layout is the entry count, then for each entry its id, its index count and
			// the indices, all as ints. Example: segment 3 with indices 5 and 9 is written as 3,
			// 2, 5, 9.
			out.writeInt(count);
			
			for (int s = 0; s < bookmarks.size(); s++) 
			{
				Bookmark bm = (Bookmark)bookmarks.elementAt(s);
				if(bm.indices.size() == 0)
					continue;
		
				out.writeInt(bm.id);
				out.writeInt(bm.indices.size());
				for (int i = 0; i < bm.indices.size(); i++) 
				{
					out.writeInt(((Integer)bm.indices.elementAt(i)).intValue());
				}
			}
			
			sama.framework.app.ConfigStore.commitRecord("_cbookmarks", out);
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void load()
	{
		try
		{
			DataInputStream in = sama.framework.app.ConfigStore.openForRead("_cbookmarks");
			
			// Reads the layout that save writes. A missing or short record ends in the catch and
			// keeps whatever entries were read before the failure.
			int count = in.readInt();
			
			for (int s = 0; s < count; s++)
			{
				Bookmark bm = new Bookmark(in.readInt());
				bookmarks.addElement(bm);
		
				int indexCount = in.readInt();
				
				bm.indices = new Vector();
				for (int i = 0; i < indexCount; i++) 
				{
					int index = in.readInt();
					bm.indices.addElement(new Integer(index));
				}
			}
			
			sama.framework.app.ConfigStore.closeForRead(in);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
