/*
 * A Swing panel that shows a tree of game resources in two branches under one root: files loaded
 * in memory and bookmarks to available resources. Below each branch, the third level holds Game
 * nodes and the fourth level holds ResourceFile nodes. The selection getters read the selected
 * path's length and its components to find the category, game and resource, and the context menu,
 * removals and MainUI actions all rely on those getters. The add and remove methods change the
 * tree through the DefaultTreeModel so the JTree repaints, and lookups by display text check the
 * loaded branch before the bookmarks.
 */
package com.nortaria.dm.ui;

import com.nortaria.dm.ui.action.RenameGameA;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree depth is fixed: root is path count 1, a category string is 2, a Game node is 3 and a
 * ResourceFile node is 4. Every getter and remover below indexes path components by this layout.
 */
public class RootPanel extends JPanel
{
	public DefaultMutableTreeNode mNode_Root = null;
	public DefaultMutableTreeNode mNode_Gs = null;
	public DefaultMutableTreeNode mNode_LoadedGs = null;
	public JTree mTree = null;
	public DefaultTreeModel mTreeModel = null;
	/**
	 * Set true only when the bookmarks branch changes, through addResource under mNode_Gs or
	 * removeResourceReference; changes to loaded files leave it untouched.
	 */
	public boolean mModified = false;

	/**
	 * Both paths are read only by the two getLastSelected...AsDirectory methods below.
	 */
	public String mLastSelectedPath = null;
	public String mLastSelectedMap = null;
	public static final String BRANCH_LOADED_GS = "Files loaded in memory";
	public static final String BRANCH_GS = "Bookmarks to available resources";
	public static final String BRANCH_ROOT = "sck";
	public static final String BRANCH_UNKNOWN = "unknown";
	
	public RootPanel()
	{
		super();
		
		// tree nodes & model
		mNode_Root = new DefaultMutableTreeNode(BRANCH_ROOT);
		mNode_Gs = new DefaultMutableTreeNode(BRANCH_GS);
		mNode_LoadedGs = new DefaultMutableTreeNode(BRANCH_LOADED_GS);
		
		// Insertion order fixes the display order: the loaded branch is child 0 and the bookmarks
		// branch is child 1.
		mNode_Root.add(mNode_LoadedGs);
		mNode_Root.add(mNode_Gs);

		mTreeModel = new DefaultTreeModel(mNode_Root);
		mTree = new JTree(mTreeModel);
		// With single selection, getSelectionPath always describes exactly one node, which the
		// selection getters depend on.
		mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION); // single tree selection only
		mTree.addMouseListener(new MouseMenuHandler());
		
		// tree view
		JScrollPane lTreeView = new JScrollPane(mTree);

		// panel with appropriate layout
		this.setLayout(new BorderLayout());
		this.add(lTreeView, BorderLayout.CENTER);
		
 		// shortcuts
 		mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_leaf");
 		// getInputMap() is the focused-component map, so Delete and F2 only fire these MainUI
 		// actions while the tree has focus.
 		mTree.getActionMap().put("delete_leaf", MainUI.mDeleteResource); 		
 		mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "rename_game");
 		mTree.getActionMap().put("rename_game", MainUI.mRenameGame);
	}
	
	/**
	 * Returns the parent folder when the path names an existing file; a directory or a path that
	 * does not exist comes back as is. For example, an existing file /data/a.res gives /data.
	 * Returns null when no path was recorded.
	 */
	public File getLastSelectedPathAsDirectory()
	{
		if (mLastSelectedPath != null)
		{
			File lFile = new File(mLastSelectedPath);
			if ((lFile.isFile()))
				lFile = lFile.getParentFile();
			return lFile;
		}
		else
			return null;
	}
	
	/**
	 * Same rule as getLastSelectedPathAsDirectory, applied to the last selected map path.
	 */
	public File getLastSelectedMapAsDirectory()
	{
		if (mLastSelectedMap != null)
		{
			File lFile = new File(mLastSelectedMap);
			if ((lFile.isFile()))
				lFile = lFile.getParentFile();
			return lFile;
		}
		else
			return null;
	}
	
	public void showMenu(Point pPoint)
	{
		// set selected tree path
		TreePath lPath = mTree.getPathForLocation((int)pPoint.getX(), (int)pPoint.getY());
		// A right click on empty space matches no row, so no menu is shown and the selection is
		// unchanged.
		if (lPath == null)
			return;
		// The clicked row is selected first, so the getters below describe the node under the
		// pointer rather than any earlier selection.
		mTree.setSelectionPath(lPath);
		
		// determine which category and which game/resource nodes are selected
		String lGCategory = getSelectedGCategory();
		Game lG = getSelectedG();
		ResourceFile lResource = getSelectedResource();
		boolean lBookmarksCategorySelected = false;
		// True only when a game or one of its resources is selected in the bookmarks branch;
		// selecting the category node alone leaves lG null, so the flag stays false.
		if ( (lGCategory != null) && (lGCategory.equals(BRANCH_GS)) )
			if (lG != null)
				lBookmarksCategorySelected = true;
		boolean lGamesCategorySelected = false;
		if ( (lGCategory != null) && (lGCategory.equals(BRANCH_LOADED_GS)) )
			if (lG != null)
				lGamesCategorySelected = true;
		
		// add correspondent menu items
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = null;
		// Loading and the extract wizard appear only for a bookmarked resource, not for a
		// bookmarked game node.
		if ( (lBookmarksCategorySelected) && (lResource != null) )
		{
			item = new JMenuItem(MainUI.mLoadResource);
			menu.add(item);
			item = new JMenuItem(MainUI.mExtractWizard);
			menu.add(item);
		}
		// Unload appears for a loaded game or resource; extract also needs a resource to be
		// selected.
		if (lGamesCategorySelected)
		{
			item = new JMenuItem(MainUI.mUnloadResource);
			menu.add(item);
			if (lResource != null)
			{
				item = new JMenuItem(MainUI.mExtractResource);
				menu.add(item);
			}
		}

		// item: rename game
		if (RenameGameA.isContextOk())
		{
			item = new JMenuItem(MainUI.mRenameGame);
			menu.add(item);
		}
		
		// general item: add resource reference
		item = new JMenuItem(MainUI.mAddResourceReference);
		menu.add(item);
		
		// general item: remove resource reference
		if (lBookmarksCategorySelected)
		{
			item = new JMenuItem(MainUI.mRemoveResourceReference);
			menu.add(item);
		}
		
		// properties
		if ( (lGamesCategorySelected) && (lResource != null) )
		{
			item = new JMenuItem(MainUI.mShowPropertiesResource);
			menu.add(item);
		}

		// show popup
		menu.show(mTree, (int)pPoint.getX(), (int)pPoint.getY());
	}
	
	/**
	 * Shows the popup on mouse release, and only for the right button.
	 */
	final class MouseMenuHandler extends MouseAdapter
	{
		public void mouseReleased(MouseEvent e)
		{
			if (SwingUtilities.isRightMouseButton(e))
				showMenu(e.getPoint());
		}
	}

	/**
	 * Only acts when the selection is in the bookmarks branch; a selection in any other category
	 * returns without change.
	 */
	public void removeResourceReference()
	{
		String lGCategory = getSelectedGCategory();
		if (lGCategory == null)
			return;
		if ( !(lGCategory.equals(BRANCH_GS)) )
			return;
		
		TreePath lTreePath = mTree.getSelectionModel().getSelectionPath();
		if (lTreePath != null)
		{
			int lCount = lTreePath.getPathCount();
			int lBranchIndexToRemove = -1;
			// Example: with a resource selected, the path count is 4. If its game has one child,
			// index 2 is removed, taking the game and its last resource together; with two or more
			// children, only the resource at index 3 goes. A selected category has path count 2,
			// so it keeps -1 and nothing is removed.
			if (lCount >= 4) // resource selected; remove the game too if it is its only child
			{
				DefaultMutableTreeNode lGNode = (DefaultMutableTreeNode)lTreePath.getPathComponent(2);
				lBranchIndexToRemove = lGNode.getChildCount() <= 1 ? 2 : 3;
			}
			else if (lCount >= 3) // game selected
				lBranchIndexToRemove = 2;
			
			// detect if no node selected
			if (lBranchIndexToRemove == -1)
				return;

			// branch to remove
			mTreeModel.removeNodeFromParent((DefaultMutableTreeNode)lTreePath.getPathComponent(lBranchIndexToRemove));
			// Removing a bookmark marks the panel modified.
			mModified = true;
		}
	}
	
	public void removeLoadedResource()
	{
		// Mirrors removeResourceReference for the loaded branch, using the same index rule.
		String lGCategory = getSelectedGCategory();
		if (lGCategory == null)
			return;
		if ( !(lGCategory.equals(BRANCH_LOADED_GS)) )
			return;
		
		TreePath lTreePath = mTree.getSelectionModel().getSelectionPath();
		if (lTreePath != null)
		{
			int lCount = lTreePath.getPathCount();
			int lBranchIndexToRemove = -1;
			if (lCount >= 4) // resource selected; remove the game too if it is its only child
			{
				DefaultMutableTreeNode lGNode = (DefaultMutableTreeNode)lTreePath.getPathComponent(2);
				lBranchIndexToRemove = lGNode.getChildCount() <= 1 ? 2 : 3;
			}
			else if (lCount >= 3) // game selected
				lBranchIndexToRemove = 2;
			
			// detect if no node selected
			if (lBranchIndexToRemove == -1)
				return;

			// Unlike bookmark removal, dropping a loaded entry does not set mModified.
			mTreeModel.removeNodeFromParent(
				(DefaultMutableTreeNode)lTreePath.getPathComponent(lBranchIndexToRemove));
		}
	}	
	
	public void addResourceReference(ResourceFile pResource, Game pG)
	{
		addResourceReference(pResource, pG, true);
	}
	
	/**
	 * The two-argument overload passes true, so a new or replaced resource node is scrolled into
	 * view.
	 */
	public void addResourceReference(ResourceFile pResource, Game pG, boolean pEnsureVisibility)
	{
		addResource(pResource, pG, mNode_Gs, pEnsureVisibility);
	}
	
	public void addLoadedResource(ResourceFile pResource, Game pG)
	{
		addResource(pResource, pG, mNode_LoadedGs);
	}
	
	public void addResource(ResourceFile pResource, Game pG, DefaultMutableTreeNode pParentNode)
	{
		addResource(pResource, pG, pParentNode, true);
	}
	
	/**
	 * Game and resource nodes are matched by toString text, not by object identity. A second Game
	 * with the same text therefore shares the existing branch, and a resource with the same text
	 * replaces the stored ResourceFile.
	 */
	public void addResource(ResourceFile pResource, Game pG, DefaultMutableTreeNode pParentNode, boolean pEnsureVisibility)
	{
		// determine whether parent branch exists
		DefaultMutableTreeNode lGNode = getChildByString(pG.toString(), pParentNode);

		// create parent branch if necessary
		if (lGNode == null)
		{
			lGNode = new DefaultMutableTreeNode(pG);
			addNodeInSortedOrder(lGNode, pParentNode);
			// A newly created game node is scrolled to whatever pEnsureVisibility says; that flag
			// only applies to the resource node.
			mTree.scrollPathToVisible(new TreePath(lGNode.getPath()));
		}

		// determine whether child branch exists
		DefaultMutableTreeNode lResourceNode = getChildByString(pResource.toString(), lGNode);
		
		// create child branch if necessary or update user object in existing one
		if (lResourceNode == null)
		{
			lResourceNode = new DefaultMutableTreeNode(pResource);
			addNodeInSortedOrder(lResourceNode, lGNode);
			// Identity comparison with mNode_Gs decides whether a change counts as a bookmark
			// edit; the loaded branch never sets the flag here.
			if (pParentNode == mNode_Gs)
				mModified = true;
			if (pEnsureVisibility)
				mTree.scrollPathToVisible(new TreePath(lResourceNode.getPath()));
		}
		else
		{
			lResourceNode.setUserObject(pResource);
			if (pParentNode == mNode_Gs)
				mModified = true;
			if (pEnsureVisibility)
				mTree.scrollPathToVisible(new TreePath(lResourceNode.getPath()));
		}
	}
    
    /**
     * Inserts before the first child whose toString sorts after the new child. Example: with
     * children "a" and "c", inserting "b" stops at i=1 and goes between them. A name equal to an
     * existing one goes after it, and String.compareTo is case-sensitive, so "Z" sorts before "a".
     */
    private void addNodeInSortedOrder(DefaultMutableTreeNode child, DefaultMutableTreeNode parent)
    {
      int n = parent.getChildCount(); // number of existing children
      if (n==0)
      {
    	  // just append to parent's children
          mTreeModel.insertNodeInto( child, parent, parent.getChildCount() );
    	  return;
      }
      
      DefaultMutableTreeNode node = null;
      for (int i=0; i<n; i++)
      {
        node = ((DefaultMutableTreeNode)parent.getChildAt(i));
        if (node.toString().compareTo(child.toString()) > 0)
        {
          // insertNodeInto fires the model's insert event, so the JTree shows the new row.
          mTreeModel.insertNodeInto(child, parent, i);
          return;
        }
      }
       
      // append to parent's children
      mTreeModel.insertNodeInto( child, parent, parent.getChildCount() );
    }
	
	/**
	 * A path of 4 or more components means a resource row is selected, and component 3 holds its
	 * ResourceFile. Shorter paths return null.
	 */
	public ResourceFile getSelectedResource()
	{
		TreePath lTreePath = mTree.getSelectionModel().getSelectionPath();
		if (lTreePath != null) // there's a selection path
		{
			int lCount = lTreePath.getPathCount();
			if (lCount >= 4) // resource selected
				return ((ResourceFile)((DefaultMutableTreeNode)lTreePath.getPathComponent(3)).getUserObject());
		}
		
		return null;
	}

	/**
	 * Any selection at game level or deeper returns the Game from component 2, so a selected
	 * resource also yields its game.
	 */
	public Game getSelectedG()
	{
		TreePath lTreePath = mTree.getSelectionModel().getSelectionPath();
		if (lTreePath != null) // there's a selection path
		{
			int lCount = lTreePath.getPathCount();
			if (lCount >= 3) // game selected
				return ((Game)((DefaultMutableTreeNode)lTreePath.getPathComponent(2)).getUserObject());
		}
		
		return null;
	}
	
	/**
	 * Returns the category string from component 1. Selecting only the root gives null.
	 */
	public String getSelectedGCategory()
	{
		TreePath lTreePath = mTree.getSelectionModel().getSelectionPath();
		if (lTreePath != null) // there's a selection path
		{
			int lCount = lTreePath.getPathCount();
			if (lCount >= 2)
				return ((String)((DefaultMutableTreeNode)lTreePath.getPathComponent(1)).getUserObject());
		}
		
		return null;
	}
	
	/**
	 * Returns the first child whose toString equals pChildString, or null if none matches. The
	 * search goes through the model, so it counts the same children the view shows.
	 */
	public DefaultMutableTreeNode getChildByString(String pChildString, DefaultMutableTreeNode pParentNode)
	{
		DefaultMutableTreeNode lGNode = null;
		for (int i=0; i<mTreeModel.getChildCount(pParentNode); i++)
		{
			DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)mTreeModel.getChild(pParentNode, i);
			if (lNode.toString().equals(pChildString))
			{
				lGNode = lNode;
				break;
			}
		}
		return lGNode;
	}
	
	/**
	 * A resource in the loaded branch wins over a bookmark with the same names. The bookmarks are
	 * searched only when the loaded branch has no match.
	 */
	public ResourceFile getResource(String pGString, String pResourceString)
	{
		// firstly, scan loaded Gs (because we want to search for already loaded resources)
		ResourceFile lResource = null;
		DefaultMutableTreeNode lGNode = getChildByString(pGString, mNode_LoadedGs);
		if (lGNode != null)
		{
			DefaultMutableTreeNode lResourceNode = getChildByString(pResourceString, lGNode);
			if (lResourceNode != null)
				lResource = (ResourceFile)lResourceNode.getUserObject();
		}
		if (lResource != null)
			return lResource;

		// if no success, scan referenced Gs
		lGNode = getChildByString(pGString, mNode_Gs);
		if (lGNode != null)
		{
			DefaultMutableTreeNode lResourceNode = getChildByString(pResourceString, lGNode);
			if (lResourceNode != null)
				lResource = (ResourceFile)lResourceNode.getUserObject();
		}
		
		return lResource;
	}

	public ResourceFile getLoadedResource(String pGString, String pResourceString)
	{
		// scan loaded Gs only
		ResourceFile lResource = null;
		DefaultMutableTreeNode lGNode = getChildByString(pGString, mNode_LoadedGs);
		if (lGNode != null)
		{
			DefaultMutableTreeNode lResourceNode = getChildByString(pResourceString, lGNode);
			if (lResourceNode != null)
				lResource = (ResourceFile)lResourceNode.getUserObject();
		}

		return lResource;
	}

	/**
	 * Same lookup order as getResource, but for the game node alone.
	 */
	public Game getG(String pGString)
	{
		// firstly, scan loaded Gs (because we want to search for already loaded ones)
		Game lG = null;
		DefaultMutableTreeNode lGNode = getChildByString(pGString, mNode_LoadedGs);
		if (lGNode != null)
			lG = (Game)lGNode.getUserObject();
		if (lG != null)
			return lG;

		// if no success, scan referenced Gs
		lGNode = getChildByString(pGString, mNode_Gs);
		if (lGNode != null)
			lG = (Game)lGNode.getUserObject();
		
		return lG;
	}
}
