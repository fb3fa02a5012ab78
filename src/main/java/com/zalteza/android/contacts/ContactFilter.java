/*
 * Finds contacts matching the typed text and ranks them. The Filter framework runs
 * performFiltering off the UI thread; it tags each hit with a match tier and a position, then
 * orders the hits by tier and, inside the name and pinyin tiers, by position. publishResults then
 * puts that order into the shared AppConfig.searchResults list and tells the adapter to redraw.
 */
package com.zalteza.android.contacts;

import android.widget.Filter;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.service.CoreService;
import org.contacts.model.ContactItem;

import java.util.ArrayList;

/**
 * Ranks contacts from CoreService.searchContacts against the typed text, then publishes the ranked
 * list into AppConfig.searchResults and notifies the adapter.
 */
class ContactFilter extends Filter {

    final ContactsAdapter adapter;

    ContactFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Clearing first means a null or empty result shows no rows instead of the previous
        // query's hits.
        AppConfig.searchResults.clear();
        ArrayList<ContactItem> newItems = (ArrayList<ContactItem>) results.values;
        if (newItems != null && newItems.size() > 0) {
            AppConfig.searchResults.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults filterResults = new FilterResults();
        ArrayList<ContactItem> shortSearchList = new ArrayList<ContactItem>();

        ContactItem shortItem;
        String sequence = constraint.toString();
        // The branches are tried in order, so each item gets only its best tier. The searchText,
        // matchType and matchIndex written here stay on the shared CoreService.searchContacts
        // objects. With empty text, the name-contains branch takes every item at index 0, so the
        // pinyin branch, which reads charAt(0), never sees empty text.
        for (ContactItem item : CoreService.searchContacts) {

            item.searchText = sequence;
            if (item.name.equals(sequence) && !shortSearchList.contains(item)) {
                item.matchType = 0;
                shortSearchList.add(item);
            } else if (item.name.contains(sequence) && !shortSearchList.contains(item)) {
                item.matchType = 1;
                item.matchIndex = item.name.indexOf(sequence);
                shortSearchList.add(item);
            } else if (item.pinyin.contains(sequence) && !shortSearchList.contains(item)) {
                // pinyin match counts only if the name contains the first typed character
                for(char c : item.name.toCharArray()){
                	// The item is added at most once, however many name characters equal the first
                	// typed character.
                	if(c==sequence.charAt(0)){
                    	if(!shortSearchList.contains(item)){
            				item.matchType = 2;
            				item.matchIndex = item.pinyin.indexOf(sequence);
            				shortSearchList.add(item);
                    	}
                	}
                }
            } else if (item.number.contains(sequence) && !shortSearchList.contains(item)) {
                item.matchType = 3;
                shortSearchList.add(item);
            }
        }

        // sort shortSearchList by matchType 0,1,2,3
        for(int i=0;i<shortSearchList.size();i++){
        	for(int j=0;j<shortSearchList.size()-i-1;j++){
        		if(shortSearchList.get(j).matchType>shortSearchList.get(j+1).matchType){
        			// array exchange
        			shortItem = shortSearchList.get(j+1);
        			shortSearchList.set(j+1, shortSearchList.get(j));
        			shortSearchList.set(j, shortItem);
        		}
        	}
        }
        // within match types 1 and 2, sort by match index
        for(int i=0;i<shortSearchList.size();i++){
        	for(int j=0;j<shortSearchList.size()-i-1;j++){
        		// Tiers are now contiguous, so comparing same-tier neighbours sorts tiers 1 and 2
        		// by index. For "Li", "Li Ming" (index 0) moves before "Wang Li" (index 5); tiers
        		// 0 and 3 keep their order.
        		if(shortSearchList.get(j).matchType==1&&shortSearchList.get(j+1).matchType==1){
        			if(shortSearchList.get(j).matchIndex>shortSearchList.get(j+1).matchIndex){
        				// array exchange
            			shortItem = shortSearchList.get(j+1);
            			shortSearchList.set(j+1, shortSearchList.get(j));
            			shortSearchList.set(j, shortItem);
            		}
        		}
        		if(shortSearchList.get(j).matchType==2&&shortSearchList.get(j+1).matchType==2){
        			if(shortSearchList.get(j).matchIndex>shortSearchList.get(j+1).matchIndex){
        				// array exchange
            			shortItem = shortSearchList.get(j+1);
            			shortSearchList.set(j+1, shortSearchList.get(j));
            			shortSearchList.set(j, shortItem);
            		}
        		}
        	}
        }


        filterResults.values = shortSearchList;
        filterResults.count = shortSearchList.size();

        return filterResults;
    }
}
