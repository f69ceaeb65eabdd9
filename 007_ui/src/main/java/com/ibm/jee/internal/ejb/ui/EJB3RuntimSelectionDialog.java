/*
 * Modal dialog where the user picks a server runtime and an EJB 3.x version. createDialogArea
 * lists the runtimes whose facet runtime supports the required EJB level, and rebuilds the version
 * combo each time the runtime selection changes. setSelectedNode must be called before open,
 * because the runtime filter reads exclusiveEJB31orGreater when the area is built. okPressed
 * copies both selections into fields, which the getters return after open comes back with OK.
 */
package com.ibm.jee.internal.ejb.ui;

import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.jst.ws.internal.ui.common.UIUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Dialog to choose Websphere Runtime and EJB version
 * 
 *
 */
public class EJB3RuntimSelectionDialog extends TitleAreaDialog {   
    
	/**
	 * These version strings are what getEJB3Version returns; AddEJB3SupportProposal compares the
	 * result with "3.2" to choose the Java facet level.
	 */
	static final String EJB_3_2 = "3.2";
	static final String EJB_3_1 = "3.1";
	static final String EJB_3_0 = "3.0";
	
    protected String title_;
    protected String message_;
    protected IRuntime wasRuntime;
    protected String ejb3Version;
    protected Combo targetedRuntimes;
    protected Combo ejb3Versions;
    /**
     * When true, only runtimes supporting EJB 3.1 or 3.2 are listed and 3.0 is not offered;
     * setSelectedNode sets this flag.
     */
    protected boolean exclusiveEJB31orGreater = false;
    /**
     * Maps each listed runtime display name to its runtime; two runtimes sharing a name both
     * appear in the combo, but both map to the last one put.
     */
    protected Map<String, IRuntime> selectIRuntimes = new HashMap<String, IRuntime>();

    public EJB3RuntimSelectionDialog( Shell parent , String title , String message ) {
        super( parent );
        title_ = title;
        message_ = message;
        setShellStyle( SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | getDefaultOrientation() );
    }

    @Override
    protected void configureShell( Shell newShell ) {
        super.configureShell( newShell );
        newShell.setText( title_ );
    }

    @Override
    protected Control createDialogArea( Composite c ) {
        setTitle( title_ );
        setMessage( message_ );
        Composite parent = (Composite)super.createDialogArea( c );
        
        UIUtils uiUtils = new UIUtils("com.ibm.jee.ejb.ui");
        GridData gd = new GridData( GridData.FILL_BOTH );
        gd.widthHint = 500;
        parent.setLayoutData( gd );
        GridLayout gl = new GridLayout();
        gl.marginHeight = 10;
        gl.marginWidth = 10;
        parent.setLayout( gl );
        
        Composite runtimeComp = uiUtils.createComposite(parent, 2);
          
        targetedRuntimes = uiUtils.createCombo(runtimeComp,  EJB3SupportMsg.EJB_RUNTIME_LABEL, 
        		EJB3SupportMsg.EJB_RUNTIME_TOOLTIP,  null, SWT.BORDER | SWT.READ_ONLY);
        
        // A selection made by the user refreshes the version list; the programmatic select below
        // does not fire this listener.
        targetedRuntimes.addSelectionListener( new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                updateEjb3Version();
            }
        });        

        // add EJB 3.0 or higher supported configurations
        IRuntime[] runtimes = ServerCore.getRuntimes();
        for ( int i = 0 ; i < runtimes.length ; i++ ) {          
            // Runtimes with no runtime type are skipped before any facet lookup.
            if (runtimes[i].getRuntimeType() != null) {
                org.eclipse.wst.common.project.facet.core.runtime.IRuntime facetRuntime = FacetUtil
                        .getRuntime(runtimes[i]);
                if (isEJBSupported(facetRuntime)) {
                    targetedRuntimes.add(runtimes[i].getName());
                    selectIRuntimes.put(runtimes[i].getName(), runtimes[i]);
                }
            }
        }

        // The last listed runtime is preselected; with none listed the index is -1, which SWT
        // ignores, leaving the combo empty.
        targetedRuntimes.select( targetedRuntimes.getItemCount() - 1); 

        ejb3Versions = uiUtils.createCombo(runtimeComp, EJB3SupportMsg.EJB_VERSION_LABEL, 
        		EJB3SupportMsg.EJB_VERSION_TOOLTIP,  null, SWT.BORDER | SWT.READ_ONLY);
        ejb3Versions.addSelectionListener( new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
               
            }
        });        
        // Called explicitly because the preselection above fires no event; it must come after
        // ejb3Versions exists, since it clears and refills that combo.
        updateEjb3Version(); 
                                
        return parent;
    }

    /**
     * In exclusive mode, a runtime qualifies if it supports EJB 3.1 or 3.2; otherwise, EJB 3.0
     * support is enough.
     */
    private boolean isEJBSupported(org.eclipse.wst.common.project.facet.core.runtime.IRuntime facetRuntime) {
        return exclusiveEJB31orGreater ? (facetRuntime
                .supports(IJ2EEFacetConstants.EJB_31) || facetRuntime
                .supports(IJ2EEFacetConstants.EJB_32))
                : facetRuntime.supports(IJ2EEFacetConstants.EJB_30);
    }
    
    /**
     * Offers 3.2 and then 3.1 only for runtimes accepted by isWASv85OrLaterRuntime or whose type
     * id has the checked prefix. 3.0 is appended unless exclusive, and the first entry is
     * selected. For example, a qualifying runtime supporting both in non-exclusive mode gives
     * [3.2, 3.1, 3.0] with 3.2 chosen; exclusive mode with a non-qualifying runtime gives an empty
     * list.
     */
    protected void updateEjb3Version(){
    	ejb3Versions.removeAll();
    	String runtimeText = targetedRuntimes.getText();
    	IRuntime runtime = selectIRuntimes.get( runtimeText );        
        if (runtime != null && (WASRuntimeUtil.isWASv85OrLaterRuntime(runtime)
                || (runtime.getRuntimeType().getId().startsWith("com.ibm.ws.st.runtime") && selectIRuntimes.containsKey(runtimeText)))) {

			org.eclipse.wst.common.project.facet.core.runtime.IRuntime facetRuntime = FacetUtil
				.getRuntime( runtime );
			if (facetRuntime.supports(IJ2EEFacetConstants.EJB_32)) {
				ejb3Versions.add(EJB_3_2);
			}
			if (facetRuntime.supports(IJ2EEFacetConstants.EJB_31)) {
				ejb3Versions.add(EJB_3_1);
			}
		}

        if (!exclusiveEJB31orGreater) {
            ejb3Versions.add(EJB_3_0);
        }
        ejb3Versions.select(0);
    }
    
    @Override
    protected void okPressed(){
    	// The selections are read before super.okPressed closes the dialog and disposes its
    	// widgets; an empty combo yields an empty version string.
    	wasRuntime = selectIRuntimes.get( targetedRuntimes.getText() );
        ejb3Version = ejb3Versions.getText();
        super.okPressed();
    }
    
    public IRuntime getWasRuntime() {
        return wasRuntime;
    }
    
    public String getEJB3Version() {
        return ejb3Version;
    }
    
    public void setSelectedNode(ASTNode selectedNode) {
        // The node is cast to Name, so it must be a Name; the processor only creates proposals for
        // Name nodes.
        String typeName = ASTNodes.getSimpleNameIdentifier((Name) selectedNode);
        /*
         * If selectedNode is "Singleton" or "LocalBean", it indicates EJB 3.1
         * as exclusive choice.
         */
        exclusiveEJB31orGreater = typeName.equalsIgnoreCase(EJB3SupportQuickFixProcessor.SINGLETON)
                || typeName.equalsIgnoreCase(EJB3SupportQuickFixProcessor.LOCALBEAN);
    }
}
