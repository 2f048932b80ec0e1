/*
 * Contract for a file library: abstract queries and edits over PanAdapterFile lists, such as the
 * user, received, company and favourite lists, plus removal, moving and creation. It also holds a
 * listener list that subclasses notify through fireModelChangedEvent.
 */
package com.sohu.pan.library;

import com.sohu.pan.db.model.PanAdapterFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of Library: the file-list queries it answers, and change events for its listeners.
 */
public abstract class AbstractLibrary {

	public interface ChangeListener {
		public enum Code {
			StatusChanged
		}

		void onLibraryChanged(Code code);
	}

	/**
	 * Guarded by its own monitor, so iteration in fireModelChangedEvent cannot overlap other code
	 * that locks the same list.
	 */
	private final List<ChangeListener> myListeners = new LinkedList<ChangeListener>();

	/**
	 * Calls every listener on the caller's thread.
	 */
	protected void fireModelChangedEvent(ChangeListener.Code code) {
		// Listeners run while this lock is held, so a listener that blocks stalls every other
		// thread waiting on the list.
		synchronized (myListeners) {
			for (ChangeListener listener : myListeners) {
				listener.onLibraryChanged(code);
			}
		}
	}

	public abstract boolean isUpToDate();

	public abstract boolean canRemoveFile(PanAdapterFile adapterFile);

	public abstract void removeFile(PanAdapterFile adapterFile, int removeMode);

	public abstract boolean isFileInFavorites(PanAdapterFile adapterFile);

	public abstract void addFileToFavorites(PanAdapterFile adapterFile);

	public abstract void removeFileFromFavorites(PanAdapterFile adapterFile);

	public abstract List<PanAdapterFile> allFiles();

	public abstract List<PanAdapterFile> getUserFiles();

	public abstract List<PanAdapterFile> getIReceviedFiles();

	public abstract List<PanAdapterFile> getICompanyFiles();

	public abstract List<PanAdapterFile> getIFavoritesFiles();

	public abstract Boolean removeFiles(List<PanAdapterFile> panadapterFiles);

	public abstract Boolean moveFiles(List<PanAdapterFile> panadapterFiles);

	public abstract Boolean createFile(PanAdapterFile panadapterFile);
}
