/*
 * Fills one list page of the dictionary with word titles and ids, chosen by the page's
 * NavigationState: layoutType 0 shows search results or a reference node's children, 1 shows
 * favorites and 2 shows history. init must run once after inflation; it binds the views, builds
 * the adapter over the titles list, adds the header and calls refresh. Each loader clears both
 * lists, resets selectedPosition, reads database cursors into them and then notifies the adapter.
 * Titles and ids are always added in pairs, so they stay index-aligned. Item clicks read the id
 * back to decide whether to open a deeper list or an article.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListLayout extends LinearLayout {

        private MyApplication app;
        private MainActivity mainActivity;
        private TabsPagerAdapter itemOpener;

        /**
         * Says which page this is; entryId, layoutType and the article shown beside the list are
         * read from it throughout.
         */
        private NavigationState state;

        /**
         * Parallel lists: titles[i] is the text at row i and ids[i] is its id. The adapter is
         * built over titles, so every change must be followed by notifyDataSetChanged.
         */
        public ArrayList<String> titles;
        public ArrayList<Integer> ids;
        ArticleListAdapter adapter;
        
        public LinearLayout activateAccountLayout;
    	public LinearLayout additionalButtonsLayout;
        public Button activateAccountButton;
        public Button signupButton;
        public Button addNewArticleButton;
        public Button projectCommentsButton;
        public View separatorView;
    	
        public LinearLayout emptyListLayout;
        public TextView listEmptyText;
        
        public ListView listView;
        HeaderLayout header;
        
        public TextView appNameText;
        
        /**
         * Row index of the checked item, or -1 for none. It is reset whenever the lists are
         * rebuilt, because old positions no longer match the new rows.
         */
        Integer selectedPosition = -1;
        /**
         * Reference node whose children showReferenceList loads. It must be set before refresh
         * reaches that path, because its wordId is read there.
         */
        public DefinitionPage reference;
        
        public ListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ListLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ListLayout(Context context) {
            super(context);
        }

        /**
         * Must be called once after inflation. The constructors only pass through to LinearLayout,
         * and every field that refresh and the listeners use is assigned here.
         */
        public void init(MyApplication app, TabsPagerAdapter itemOpener, MainActivity mainActivity, NavigationState state) {
                this.app = app;
                this.mainActivity = mainActivity;
                this.itemOpener = itemOpener;
                this.state = state;
                
                Log.i("EVO", "ListLayout init level " + state.entryId.toString());
                
                titles = new ArrayList<String>();
            	ids = new ArrayList<Integer>();
                
                listView = (ListView) findViewById(R.id.list_ListView);
                appNameText = (TextView) findViewById(R.id.list_appName);
                listEmptyText = (TextView) findViewById(R.id.list_listIsEmpty);   
                emptyListLayout = (LinearLayout) findViewById(R.id.list_layoutListIsEmpty);
                emptyListLayout.setVisibility(View.GONE);
                activateAccountButton = (Button) findViewById(R.id.list_activateAccountButton);
            	signupButton = (Button) findViewById(R.id.list_signupButton);
            	addNewArticleButton = (Button) findViewById(R.id.list_addNewArticleButton);
            	projectCommentsButton = (Button) findViewById(R.id.list_projectCommentsButton);
            	activateAccountLayout = (LinearLayout) findViewById(R.id.list_activateAccountLayout);
            	activateAccountLayout.setVisibility(View.GONE);
            	additionalButtonsLayout = (LinearLayout) findViewById(R.id.list_additionalButtonsLayout);
            	additionalButtonsLayout.setVisibility(View.GONE);
            	separatorView = findViewById(R.id.list_separatorView);
                
                adapter = new ArticleListAdapter(app, mainActivity, this, R.layout.row, titles);
                listView.setAdapter(adapter);
                
                LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                // Inflated without a parent and then added at index 0, so the header sits above
                // the children that come from the layout.
                header = (HeaderLayout) layoutInflater.inflate(R.layout.layout_header, null, false);
                header.setup(itemOpener, mainActivity, app, state, reference);
                addView(header, 0);
                
                mainActivity.themeManager.applyTheme(mainActivity, this);
                refresh();

                listView.setOnTouchListener(new View.OnTouchListener() 
                {
				    public boolean onTouch(View v, MotionEvent event) {
						ListLayout.this.mainActivity.dismissPageMenus();
						// Returning false leaves the touch unconsumed, so the list still scrolls
						// and reports clicks after the page menus are dismissed.
						return false;
				    }
				});
                
                activateAccountButton.setOnClickListener(new View.OnClickListener() {
        	        public void onClick(View v) {
        	        	ListLayout.this.mainActivity.requireLogin(true);
        	        }
        	    });
                signupButton.setOnClickListener(new View.OnClickListener() {
        	        public void onClick(View v) {
        	        	ListLayout.this.mainActivity.requireLogin(true);
        	        }
        	    });
                addNewArticleButton.setOnClickListener(new View.OnClickListener() {
        	        public void onClick(View v) {
        	        	MainActivity mainActivity = ListLayout.this.mainActivity;
        	        	if(mainActivity.requireLogin(true)) {
	        	        	// The page opens only when requireLogin(true) returns true. Uri.encode
	        	        	// escapes the project id before it is appended as the id query
	        	        	// parameter.
	        	        	String projectId = Uri.encode(mainActivity.getString(R.string.evoprojectid));
	        	        	mainActivity.pagerAdapter.addLayout(4, 0, mainActivity.getString(R.string.addnewarticle), ListLayout.this.app.getString(R.string.urladdnewarticle).concat("&id=").concat(projectId), mainActivity.pagerAdapter.currentIndex, 0);
        	        	}
        	        }
        	    });
                projectCommentsButton.setOnClickListener(new View.OnClickListener() {
        	        public void onClick(View v) {
        	        	MainActivity mainActivity = ListLayout.this.mainActivity;
        	        	if(mainActivity.requireLogin(false)) {
        	        		// The counter is cleared before the badges and the side menu are
        	        		// refreshed, so both reflect it.
        	        		mainActivity.userState.projectCommentsCount = 0;
        	                mainActivity.updateBadges();
        	                mainActivity.sideMenu.refreshMenu();
        	                String projectId = Uri.encode(ListLayout.this.app.getString(R.string.evoprojectid));
		    				mainActivity.pagerAdapter.addLayout(4, 0, mainActivity.getString(R.string.comments), ListLayout.this.app.getString(R.string.urlprojectcomments).concat("&projectid=").concat(projectId), mainActivity.pagerAdapter.currentIndex, 0);
        	        	}
        	        }
        	    });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
							Log.i("EVO", "ListLayout ListItemClick position " + position);
							selectedPosition = position;
							listView.setItemChecked(selectedPosition, true );
							 
							// Ids above 100000000 are structure entries that showReferenceList or
							// search stored with that offset, and they open as another list page
							// (type 0). For example, a case stored as 42 arrives here as
							// 100000042. Lower ids are words, which open either beside the list or
							// on a new page of type 3, depending on the setting.
							if(ids.get(position) > 100000000) {
								//Case ids are offset by 100000000
		                		ListLayout.this.itemOpener.addLayout(0, ids.get(position), titles.get(position), "", ListLayout.this.state.entryId, 0);
							} else {
								if(ListLayout.this.mainActivity.settings.showArticleNearList) {
				                	ListLayout.this.state.showArticle(ids.get(position), titles.get(position));
				                } else {
				                	ListLayout.this.itemOpener.addLayout(3, ids.get(position), titles.get(position), "", ListLayout.this.state.entryId, 0);
				                }
							}
							 
						}
                	});
                

        }
		
		/**
		 * Picks the loader from layoutType. For type 0, search runs only when the header has text
		 * and entryId is 1 or less. Otherwise a reference build lists the current node's children,
		 * and a plain dictionary clears the list and shows the typewordtosearch prompt. For
		 * example, the text "cat" at entryId 3 still shows the reference list. updateButtons runs
		 * only when helperEnabled is on.
		 */
		public void refresh() {
			Log.i("EVO", "ListLayout set on level " + state.entryId.toString());

			if(state.layoutType.equals(0)) {
				if(header.searchEdit.getText().toString().trim().equals("") || state.entryId > 1) {
					if(app.isReference) {
						showReferenceList();
					} else {
						titles.clear();
						ids.clear();
						selectedPosition = -1;
						adapter.notifyDataSetChanged();
						
						listEmptyText.setText(mainActivity.getString(R.string.typewordtosearch)); 
						emptyListLayout.setVisibility(View.VISIBLE);
					}
				} else {
					search();
				}
			}
			
			if(state.layoutType.equals(1)) {
				showFavorites();
			}

			if(state.layoutType.equals(2)) {
				showHistory();
			}
			
			if(app.helperEnabled) {
				updateButtons();
			}
		}
		
		/**
		 * Checks the first row whose id equals itemId. equals compares values, not Integer
		 * identity. If no row matches, the current selection is left unchanged.
		 */
		public void setSelectedListPosition(Integer itemId) {
			for(Integer n = 0; n < ids.size(); n++) {
				if(ids.get(n).equals(itemId)) {
					selectedPosition = n;
					listView.setItemChecked(selectedPosition, true );
					return;
				}
			}
		}
		
	    /**
	     * Lists structure children first, with ids shifted by 100000000 so item clicks can tell
	     * them apart, then word entries with their raw ids. The empty notice is hidden even when
	     * both queries return nothing, and a null cursor is simply skipped.
	     */
	    private void showReferenceList() {
	    	Log.i("EVO", "ListLayout showReferenceList id " + reference.wordId.toString());
			
			emptyListLayout.setVisibility(View.GONE);
	    	
	    	titles.clear();
	    	ids.clear();
			selectedPosition = -1;
	    	
			//Retrieve cases
			Cursor cursor = app.dictionary.getChildStructure(reference.wordId);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int wordColumn = cursor.getColumnIndex("casename");
					int idColumn = cursor.getColumnIndex("_id");
					do {
						String word = cursor.getString(wordColumn);
				    	Integer id = cursor.getInt(idColumn);
				    	
				    	titles.add(word);
				    	ids.add( id + 100000000 );
				    	
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			//Retrieve words for reference
			Cursor cursor2 = app.dictionary.getChildEntries(reference.wordId);
			if (cursor2 != null) {
				if (cursor2.moveToFirst()) {
					int wordColumn = cursor2.getColumnIndex("caseword");
					int idColumn = cursor2.getColumnIndex("_id");
					do {
						String word = cursor2.getString(wordColumn);
				    	Integer id = cursor2.getInt(idColumn);
				    	
				    	titles.add(word);
				    	ids.add(id);
				    	
					} while (cursor2.moveToNext());
				}
				cursor2.close();
			}
			
			adapter.notifyDataSetChanged();
	    }
		
		/**
		 * Loads favorites using the dict_id column as the id. Shows listisempty when the cursor is
		 * null or has no rows, then re-checks the row of the article open beside the list, if
		 * there is one.
		 */
		private void showFavorites() {
			Log.i("EVO", "ListLayout showFavorites");
			
	    	titles.clear();
	    	ids.clear();
			selectedPosition = -1;
	    	
			Cursor cursor = app.dictionary.getFavorites();
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					emptyListLayout.setVisibility(View.GONE);
					
					int wordColumn = cursor.getColumnIndex("caseword");
					int idColumn = cursor.getColumnIndex("dict_id");
					do {
						String word = cursor.getString(wordColumn);
				    	Integer id = cursor.getInt(idColumn);
				    	
				    	titles.add(word);
				    	ids.add(id);
					} while (cursor.moveToNext());
					
				} else {
					listEmptyText.setText(mainActivity.getString(R.string.listisempty)); 
					emptyListLayout.setVisibility(View.VISIBLE);
				}
				
				cursor.close();
			} else {
				listEmptyText.setText(mainActivity.getString(R.string.listisempty)); 
				emptyListLayout.setVisibility(View.VISIBLE);
			}
			
			adapter.notifyDataSetChanged();
			
			// Runs after notifyDataSetChanged so the checked position refers to the rebuilt rows.
			// setSelectedListPosition does nothing when that article is not in the list.
			if(state.articleLayout != null) {
				//Set active article selected
				setSelectedListPosition(state.articleLayout.article.wordId);
			}	
		}
		
		/**
		 * Follows the same steps as showFavorites, including the empty notice and re-selection,
		 * but reads getHistory instead.
		 */
		private void showHistory() {
			Log.i("EVO", "ListLayout showHistory");

	    	titles.clear();
	    	ids.clear();
			selectedPosition = -1;
	    	
			Cursor cursor = app.dictionary.getHistory();
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					emptyListLayout.setVisibility(View.GONE);

					int wordColumn = cursor.getColumnIndex("caseword");
					int idColumn = cursor.getColumnIndex("dict_id");
					do {
						String word = cursor.getString(wordColumn);
				    	Integer id = cursor.getInt(idColumn);
				    	
				    	titles.add(word);
				    	ids.add(id);
					} while (cursor.moveToNext());

				} else {
					listEmptyText.setText(mainActivity.getString(R.string.listisempty)); 
					emptyListLayout.setVisibility(View.VISIBLE);
				}
				
				cursor.close();
			} else {
				listEmptyText.setText(mainActivity.getString(R.string.listisempty)); 
				emptyListLayout.setVisibility(View.VISIBLE);
			}
			
			adapter.notifyDataSetChanged();

			if(state.articleLayout != null) {
				//Set active article selected
				setSelectedListPosition(state.articleLayout.article.wordId);
			}	
		}
		
		/**
		 * In reference builds, collects structure matches with offset ids, then searchWords
		 * results with direction 0. Otherwise it collects prefix matches in header.direction,
		 * then, when fewer than 100 rows were found, searchWords results not already listed. found
		 * becomes true once any cursor has a first row, so nothing-found shows only when every
		 * query returned empty or null.
		 */
		private void search() {
			
			selectedPosition = -1;
			// clearChoices drops the checked row, so no stale highlight stays on a position whose
			// content is about to change.
			listView.clearChoices();
			
			String searchValue = header.searchEdit.getText().toString().trim();
			Boolean found = false;
			
			Log.i("EVO", "ListLayout search " + searchValue);
			
			titles.clear();
	    	ids.clear();
			selectedPosition = -1;
			
			if(app.isReference) {
				Cursor cursor = app.dictionary.searchStructure(searchValue);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						
						found = true;
						
						int wordColumn = cursor.getColumnIndex("casename");
						int idColumn = cursor.getColumnIndex("_id");
						do {
							String word = cursor.getString(wordColumn);
					    	Integer id = cursor.getInt(idColumn) + 100000000;
					    	
					    	titles.add(word);
					    	ids.add(id);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
			
			if(app.isReference) {
				Cursor cursor = app.dictionary.searchWords(searchValue, 0, app.isReference);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						found = true;
						int wordColumn = cursor.getColumnIndex("caseword");
						int idColumn = cursor.getColumnIndex("_id");
						do {
							String word = cursor.getString(wordColumn);
					    	Integer id = cursor.getInt(idColumn);
					    	
					    	titles.add(word);
					    	ids.add(id);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} else {
				Cursor cursor = app.dictionary.getWordsByPrefix(searchValue, header.direction);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						found = true;
						int wordColumn = cursor.getColumnIndex("caseword");
						int idColumn = cursor.getColumnIndex("_id");
						do {
							String word = cursor.getString(wordColumn);
					    	Integer id = cursor.getInt(idColumn);
					    	
					    	titles.add(word);
					    	ids.add(id);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				
				// The limit counts prefix rows only. With 40 prefix rows the extra query runs and
				// may push the list past 100; with 100 or more prefix rows it is skipped.
				if(ids.size() < 100) {
					//Add further matches not yet listed while there are fewer than 100 results
					Cursor cursor3 = app.dictionary.searchWords(searchValue, header.direction, app.isReference);
					if (cursor3 != null) {
						if (cursor3.moveToFirst()) {
							found = true;
							int wordColumn = cursor3.getColumnIndex("caseword");
							int idColumn = cursor3.getColumnIndex("_id");
							do {
								String word = cursor3.getString(wordColumn);
						    	Integer id = cursor3.getInt(idColumn);
						    	
								Boolean exists = false;
								// Scans every listed id for each new row, so a word returned by
								// both queries appears only once.
								for(Integer listedId : ids)
								{
									// Casting id to int makes this a numeric comparison, because
									// == between two Integer objects would compare references
									// instead.
									if((int) id == listedId) { exists = true; }
								}

								if(!exists) {
									
									titles.add(word);
							    	ids.add(id);
								}
							} while (cursor3.moveToNext());
						}
						cursor3.close();
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			
			if(found) {
				emptyListLayout.setVisibility(View.GONE);
			} else {
				listEmptyText.setText(mainActivity.getString(R.string.nothingfound)); 
				emptyListLayout.setVisibility(View.VISIBLE);
			}
		}
		
		public void onHeaderSearch() {
			header.restoreSearchText();
		}
		
		/**
		 * Refreshes the header's favorite markers and reapplies the theme before the adapter
		 * redraws the rows with it.
		 */
		public void onThemeChanged() {
			Log.i("EVO", "ListLayout themeChanged");
			header.refreshFavorites();
			mainActivity.themeManager.applyTheme(mainActivity, this);
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * The header is always told about the change, but rows reload only on a favorites page.
		 */
		public void onFavoritesChanged() {
			Log.i("EVO", "ListLayout favoritesRefresh");
			header.onFavoritesChanged();
			
			if(state.layoutType.equals(1)) {
				showFavorites();
			}
			
		}
		
		/**
		 * Reloads only a history page that is not the pager adapter's current index, so the page
		 * on screen keeps its rows while history changes.
		 */
		public void onHistoryChanged() {
			Log.i("EVO", "ListLayout historyRefresh");
			if(!itemOpener.currentIndex.equals(state.entryId) && state.layoutType.equals(2)) {
				showHistory();
			}
		}
		
	    /**
	     * Decides which button row shows, on type-0 pages only. Both rows hide while a search is
	     * active at entryId 1 or less. Otherwise, when isPremium is true, userStatus 0 shows the
	     * activate row with only the activate button, and any other status shows the additional
	     * buttons. When isPremium is false, the activate row shows with only signup. Other layout
	     * types, or helperEnabled off, hide both rows.
	     */
	    public void updateButtons() { 
	    	if(state.layoutType == 0) {
				if(app.helperEnabled) {
	    			if(!header.searchEdit.getText().toString().trim().equals("") && state.entryId <= 1) {
			    		
			    		additionalButtonsLayout.setVisibility(View.GONE);
		    		
			    		activateAccountLayout.setVisibility(View.GONE);
	    			} else {
	    				
				    	if(app.dataManager.isPremium()) {
				    		if(app.dataManager.userStatus.equals(0)) {

					    		activateAccountLayout.setVisibility(View.VISIBLE);
					    		signupButton.setVisibility(View.GONE);
					    		activateAccountButton.setVisibility(View.VISIBLE);
					    		
					    		additionalButtonsLayout.setVisibility(View.GONE);
				    		} else {
				    			
					    		additionalButtonsLayout.setVisibility(View.VISIBLE);
							    		
					    		activateAccountLayout.setVisibility(View.GONE);
				    		}
				    	} else {
				    		
				    		additionalButtonsLayout.setVisibility(View.GONE);
				    		
				    		activateAccountLayout.setVisibility(View.VISIBLE);
				    		signupButton.setVisibility(View.VISIBLE);
				    		activateAccountButton.setVisibility(View.GONE);

				    	}
	    			}
				} else {
		    		additionalButtonsLayout.setVisibility(View.GONE);
		    		activateAccountLayout.setVisibility(View.GONE);
				}
	    	} else {
	    		additionalButtonsLayout.setVisibility(View.GONE);
	    		activateAccountLayout.setVisibility(View.GONE);
	    	}
	    }	

}
