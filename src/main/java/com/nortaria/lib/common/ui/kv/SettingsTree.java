package com.nortaria.lib.common.ui.kv;

import com.nortaria.lib.common.event.GenericEvent;
import com.nortaria.lib.common.event.GenericEventListener;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*
 * Main graphical component for user interface. 
 * Components are handling used event system, you must add a GenericEventListener on the 'SETTINGSLEAF_NEWVALUE' event.
 */
public class SettingsTree extends JPanel
{
	protected JSplitPane mSplitPane = null;
	protected JScrollPane mBranchView = null;
	protected JScrollPane mTreeView = null;
	protected JTree mTree = null;
	protected DefaultMutableTreeNode mRootNode = null;
	protected SettingsBranch mRootBranch = null;
	protected SettingsBranch mDefaultBranch = null;
	protected SettingsLeaf mCurrentEditedLeaf = null;
	public static final String mBranchSeparator = "/";
	
	protected GenericEvent mEventNewValue = new GenericEvent("SETTINGSLEAF_NEWVALUE");
	
	/**
	 * constructor
	 * @param pRootBranch Root branch that should be displayed
	 */
	public SettingsTree(SettingsBranch pRootBranch)
	{
		mRootBranch = pRootBranch;
		// The root node wraps the given branch itself, so branches with a one-word full name
		// become direct children of it.
		mRootNode = new DefaultMutableTreeNode(pRootBranch);
		mTree = new JTree(mRootNode);
		// Single selection keeps exactly one branch panel shown on the right side at a time.
		mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		mTree.putClientProperty("JTree.lineStyle", "Angled");
		mTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent();
					if(node == null) return;
					// The pending leaf is switched before the view changes, so an edit in progress
					// is closed on the old branch panel.
					switchCurrentEditedLeaf();
					// Every node's user object is cast to SettingsBranch; only SettingsBranch
					// objects may be stored in the tree.
					mBranchView.setViewportView((SettingsBranch) node.getUserObject());
				}
		});
		mTreeView = new JScrollPane(mTree);
		mBranchView = new JScrollPane();
	    mSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mTreeView, mBranchView);
	    mSplitPane.setOneTouchExpandable(true);
	    // A weight of .2 gives the tree 20% of any extra width when the panel is resized.
	    mSplitPane.setResizeWeight(.2);
	    setLayout(new BorderLayout());
	    add(mSplitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Register a GenericEvent listener on value change event.<br>Event name: SETTINGSLEAF_NEWVALUE
	 * @param pListener listener to add
	 */
	public void registerNewLeafValueListener(GenericEventListener pListener) { mEventNewValue.register(pListener); }
	
	/**
	 * @return Current edited leaf
	 */
	public SettingsLeaf getCurrentEditedLeaf() { return mCurrentEditedLeaf; }

	/**
	 * To set the current edited leaf
	 * @param pLeaf current edited leaf.
	 */
	public void setCurrentEditedLeaf(SettingsLeaf pLeaf) { mCurrentEditedLeaf = pLeaf; }
	
	/**
	 * Switches the value of the leaf being edited, if any, and leaves no leaf marked as edited.
	 */
	public void switchCurrentEditedLeaf()
	{
		if(mCurrentEditedLeaf == null) return;
		// Clear the current leaf before switching, so a re-entrant call does not switch it again
		SettingsLeaf lBackupLeaf = mCurrentEditedLeaf;
		mCurrentEditedLeaf = null;
		lBackupLeaf.switchValue();
		
	}
	
	/**
	 * Add a branch to the tree
	 * @param pBranch branch to add
	 * @return true if success
	 */
	public boolean addBranch(SettingsBranch pBranch)
	{
		String lFullName = pBranch.getFullName();
		if(lFullName == null || lFullName.length() <= 0) return false;
		// Splitting "Test/String" on "/" gives ["Test", "String"]; the last part is the branch
		// itself, the earlier parts its parents.
		String[] lNames = lFullName.split(mBranchSeparator);
		if(lNames.length <= 0) return false;
		
		// The tree is set before the branch is placed, in every path past the name checks.
		pBranch.setTree(this);
		
		if(lNames.length == 1)
		{
			((DefaultTreeModel) mTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(pBranch), mRootNode, mRootNode.getChildCount());
			mTree.expandPath(new TreePath(mRootNode.getPath()));
			return true; // Case of one-word root
		}
		
		// Walk in destination branch, creating when needed
		DefaultMutableTreeNode lNode = mRootNode;
		DefaultMutableTreeNode lLastGoodNode = mRootNode;
		String lDivision = null;
		int i = 0;
		while(lNode != null)
		{
			// The walk starts from the first name part, so the root branch's own name is not part
			// of a full name.
			lDivision = lNames[i];
			lNode = getNodeChild(lDivision, lNode);
			if(lNode != null)
			{
				lLastGoodNode = lNode;
				i++;
				if(i == lNames.length)
				{
					lNode.setUserObject(pBranch);
					((DefaultTreeModel) mTree.getModel()).nodeChanged(lNode);
					return true;
				}
			}
			else
				for(int j = i; j < lNames.length; j++)
				{
					if(j == lNames.length - 1)
					{
						((DefaultTreeModel) mTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(pBranch), lLastGoodNode, lLastGoodNode.getChildCount());
						mTree.expandPath(new TreePath(lLastGoodNode.getPath()));
						break;
					}
					// The intermediate name is the full name cut after the first occurrence of
					// this part; for "A/B/C" at part "B" that is "A/B". A repeated part name such
					// as "A/A/C" matches its first occurrence.
					String lNewName = pBranch.getFullName().substring(0, lFullName.indexOf(lNames[j]) + lNames[j].length());
					SettingsBranch lNewBranch = new SettingsBranch(lNewName);
					lNewBranch.setTree(this);
					DefaultMutableTreeNode lItem = new DefaultMutableTreeNode(lNewBranch);
					((DefaultTreeModel) mTree.getModel()).insertNodeInto(lItem, lLastGoodNode, lLastGoodNode.getChildCount());
					lLastGoodNode = lItem;
				}
		}
		// After the creation loop lNode is null, which ends the outer walk.
		return true;
	}

	/**
	 * Search a child in a node. Search in entire child list.
	 * @param pTargetChildName The short name of the branch to search
	 * @param pNode The node in which search occurs
	 * @return The Node of branch if found, null elsewhere
	 */
	DefaultMutableTreeNode getNodeChild(String pTargetChildName, DefaultMutableTreeNode pNode)
	{
		DefaultMutableTreeNode lNode;
		SettingsBranch lBranch;
		Enumeration lChildren = pNode.children();
		while(lChildren.hasMoreElements())
		{
			lNode = (DefaultMutableTreeNode)lChildren.nextElement();
			lBranch = (SettingsBranch) lNode.getUserObject();
			// Matching is on the short name and returns the first child found.
			if(pTargetChildName.equals(lBranch.getShortName()))
				return lNode;
		}
		return null;
	}

	/**
	 * Set the default branch and select it in the tree.
	 * @param pBranch branch to select by default
	 */
	public void setDefaultBranch(SettingsBranch pBranch)
	{
		mDefaultBranch = pBranch;
		selectDefaultBranch(null);
	}
	
	/**
	 * Walks the subtree under pNode, or under the root when pNode is null, and selects every node
	 * holding the default branch; with a null default branch nothing happens.
	 */
	public void selectDefaultBranch(DefaultMutableTreeNode pNode)
	{
		if(mDefaultBranch == null) return;
		
		DefaultMutableTreeNode lNode = (pNode != null) ? pNode : mRootNode;
		Enumeration lChildren = lNode.children();
		while(lChildren.hasMoreElements())
		{
			lNode = (DefaultMutableTreeNode)lChildren.nextElement();
			// Comparison is by identity, so only the same branch instance is selected, not an
			// equal one.
			if(((SettingsBranch)lNode.getUserObject()) == mDefaultBranch)
				mTree.setSelectionPath(new TreePath(lNode.getPath()));
			else
				selectDefaultBranch(lNode);
		}
	}
}
