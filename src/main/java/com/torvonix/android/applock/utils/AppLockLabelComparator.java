/*
 * Orders app holders so that those whose package name is in the given list come before all others,
 * and sorts each of the two groups by locale-aware label comparison.
 */
package com.torvonix.android.applock.utils;

import com.torvonix.android.applock.model.ToolBoxPackageHolder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AppLockLabelComparator implements Comparator<ToolBoxPackageHolder> { 
	
	private List<String> mList = new ArrayList<String>();
	private final Collator   mCollator    = Collator.getInstance();
	/**
	 * When false, only the label order inside each group is reversed; listed packages still come
	 * first.
	 */
	private boolean orderUp = true;
	
	private AppLockLabelComparator(List<String> list , boolean order) {
		mList = list;
		orderUp = order;
	}
	
	/**
	 * Each call builds a new comparator that holds the caller's list itself, so later changes to
	 * that list change the ordering.
	 */
	public static final AppLockLabelComparator getInstance(List<String> list , boolean order) { 
		return new AppLockLabelComparator(list , order) ; 
	} 
    
	@Override 
	public int compare(ToolBoxPackageHolder object1, ToolBoxPackageHolder object2) { 
		 
		String item1 = object1.getPackage().getPackageName();
		String item2 = object2.getPackage().getPackageName();
		String label1 = object1.getPackage().getLabel();
		String label2 = object2.getPackage().getLabel();

		// packages in the list come first; within each group sort by label
		if((mList.contains(item1) && mList.contains(item2)) ||
				(!(mList.contains(item1) || mList.contains(item2)))) {
			if(orderUp) {
				return mCollator.compare(label1, label2);
			} else {
				return mCollator.compare(label2, label1);
			}
		}else if ( mList.contains(item1) && !(mList.contains(item2)) ) {
			return -1;
		}
		return 1;
 	}
}
