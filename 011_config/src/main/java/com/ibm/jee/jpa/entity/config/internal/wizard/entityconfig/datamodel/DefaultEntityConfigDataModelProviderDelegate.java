/*
 * Backs the entity configuration wizard's data model: it names the model's properties, supplies
 * defaults, enabled states and OCC choices, reacts to property changes and validates them. Setting
 * availableSelections seeds each entity's own property store. Setting userSelections derives
 * hasUserSelections, the package-error and validate-edit flags, and keeps or picks a current
 * userSelection. Setting userSelection copies that entity's values into the model, and later edits
 * to primaryKey, occAttribute or the three update flags are written back to that entity. validate
 * turns the flags and per-entity checks into a MultiStatus, and validateObject and validateString
 * add the entity-level rules.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.datamodel;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.operation.JpaEntityConfigWizardDelegateOperation;
import com.ibm.jee.jpa.entity.config.model.IPropertyStore;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.datamodel.IJpaEntityConfigDataModelProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;

/**
 * Manages the data models used in the entity configuration wizard page
 */
@SuppressWarnings("restriction")
public class DefaultEntityConfigDataModelProviderDelegate extends AbstractJpaDataModelProviderDelegate implements IJpaEntityConfigDataModelProperties {

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#getDefaultOperation()
	 */
	public IJpaWizardOperation getDefaultOperation() {
		// The operation is built over the same model, so it works from the values this delegate
		// has set.
		return new JpaEntityConfigWizardDelegateOperation(model);
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#getDefaultProperty(java.lang.String)
	 */
	public Object getDefaultProperty(String propertyName) {
		// Only these three properties have defaults here; every other name gets null.
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.showAllInClasspath")) {
			return Boolean.TRUE;
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.showFullPath")) {
			return Boolean.FALSE;
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.autoDeploy")) {
			return Boolean.TRUE;
		}
		return null;
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#getPropertyDescriptor(java.lang.String)
	 */
	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		// The current entity's own OCC attribute becomes the shown choice, labelled as its name,
		// the separator message and its type.
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.occAttribute")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			if(entity != null) {
				JpaAttributeImpl attribute = entity.getOCCAttribute();
				if(attribute != null) {
					return new DataModelPropertyDescriptor(attribute, attribute.getAttributeName() + Messages.JpaManagerBeanDataModelProvider_0 + attribute.getAttributeType());
				}
			}
			// With no entity or no OCC attribute, this falls back to the first valid choice, which
			// getValidPropertyDescriptors always makes the null "no OCC" entry.
			DataModelPropertyDescriptor[] descriptors = getValidPropertyDescriptors(propertyName);
			if(descriptors != null && descriptors.length > 0){
				return descriptors[0];
			}
		}
		return null;
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#getPropertyNames()
	 */
	public Set<String> getPropertyNames() {
		// Collects the 20 property names this delegate handles.
		Set<String> ret = new HashSet<String>(23);
		ret.add("IJpaEntityConfigDataModelProperties.selectedProject");
		ret.add("IJpaEntityConfigDataModelProperties.userSelections");
		ret.add("IJpaEntityConfigDataModelProperties.availableSelections");
		ret.add("IJpaEntityConfigDataModelProperties.userSelection");
		ret.add("IJpaEntityConfigDataModelProperties.targetPart");
		ret.add("IJpaEntityConfigDataModelProperties.primaryKey");
		ret.add("IJpaEntityConfigDataModelProperties.occAttribute");
		ret.add("IJpaEntityConfigDataModelProperties.autoDeploy");
		ret.add("IJpaEntityConfigDataModelProperties.selectedRelationship");
		ret.add("IJpaEntityConfigDataModelProperties.showFullPath");
		ret.add("IJpaEntityConfigDataModelProperties.showAllInClasspath");
		ret.add("IJpaEntityConfigDataModelProperties.hasUserSelections");
		ret.add("IJpaEntityConfigDataModelProperties.hasPrimaryKeyChanged");
		ret.add("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod");
		ret.add("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists");
		ret.add("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes");
		ret.add("IJpaEntityConfigDataModelProperties.entityPackageError");
		ret.add("IJpaEntityConfigDataModelProperties.entityValidateEditError");
		ret.add("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors");
		ret.add("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus");
		return ret;
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#getValidPropertyDescriptors(java.lang.String)
	 */
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(String propertyName) {
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.occAttribute")) {
			/*
			 * The list of valid OCC attributes are:
			 * ints, shorts, longs (primitive or wrapper) and timestamps
			 * non-primary key
			 */
			List<DataModelPropertyDescriptor> descriptors = new ArrayList<DataModelPropertyDescriptor>();
			// A null-valued entry stands for "no OCC" and is kept first, so
			// getPropertyDescriptor's fallback selects it.
			descriptors.add(new DataModelPropertyDescriptor(null, Messages._UI_No_OCC));
			// With no selected entity, the list holds only the "no OCC" entry.
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			if (entity != null) {
				List<JpaAttributeImpl> attributes = entity.getAttributeImpls();
				for (JpaAttributeImpl attribute : attributes) {
					String attributeType = attribute.getAttributeType();
					if (attributeType != null) {
						// Types are matched as exact strings, and primary key attributes are
						// excluded. For example, a non-key "java.lang.Long" attribute named
						// version is offered as "version : java.lang.Long", while a
						// "java.util.Date" attribute, a key attribute of type long, or an
						// attribute with a null type is skipped.
						if(!attribute.isPrimaryKey() && (attributeType.equals("int") || attributeType.equals("short") || attributeType.equals("long") || attributeType.equals("java.lang.Integer") || attributeType.equals("java.lang.Short") || attributeType.equals("java.lang.Long") || attributeType.equals("java.sql.Timestamp"))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
							descriptors.add(new DataModelPropertyDescriptor(attribute, attribute.getAttributeName() + " : " + attributeType)); //$NON-NLS-1$
						}
					}
				}
			}
			return descriptors.toArray(new DataModelPropertyDescriptor[0]);
		}
		// Properties other than occAttribute have no fixed choice list.
		return new DataModelPropertyDescriptor[0];
	}

	/**
	 * Initializes entity properties if needed; this method should include all IJpaEntityConfigDataModelProperties that are also part of JpaEntityImpl
	 * 
	 * @param entity
	 */
	private void initializeEntityPropertiesIfNeeded(JpaEntityImpl entity) {
		// Seeds the entity's own property store with the values the wizard reads and validates per
		// entity. The three update flags are reset to FALSE on every call, so any earlier choice
		// on that entity is overwritten.
		Object value;
		
		// Copy primary key
		value = entity.getPrimaryKeyAttributeImpls();
		// These two entries give validateString and validateObject a per-entity value for the
		// package check and the validate-edit check.
		entity.setProperty("IJpaEntityConfigDataModelProperties.entityPackageError", entity.getFullyQualifiedEntityName());
		entity.setProperty("IJpaEntityConfigDataModelProperties.entityValidateEditError", entity.getJavaResource());
		entity.setProperty("IJpaEntityConfigDataModelProperties.primaryKey", value);
		
		// Copy occ attribute
		value = entity.getOCCAttribute();
		entity.setProperty("IJpaEntityConfigDataModelProperties.occAttribute", value);
		entity.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod", Boolean.FALSE);
		entity.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists", Boolean.FALSE);
		entity.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes", Boolean.FALSE);
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#isPropertyEnabled(java.lang.String)
	 */
	public boolean isPropertyEnabled(String propertyName) {
		// The selected entity is read once and shared by both branches below.
		JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
		// The key choice is disabled when any current key attribute belongs to a composite key.
		// Otherwise it stays enabled, including when no entity is selected.
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.primaryKey")) {
			if (entity != null) {
				List<JpaAttributeImpl> primaryKeyAttributes = entity.getPrimaryKeyAttributeImpls();
				for (JpaAttributeImpl jpaAttributeInfo : primaryKeyAttributes) {
					if (jpaAttributeInfo.isPartOfCompositePrimaryKey()) {
						return false;
					}
				}
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod") ||
				propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists") ||
				propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes")) {
			// The update options are enabled only for a selected entity that is a source entity.
			return entity != null && entity.isSourceEntity();
		}
		return true;
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#propertySet(java.lang.String, java.lang.Object)
	 */
	public boolean propertySet(String propertyName, Object propertyValue) {
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.availableSelections")) {
			// The value must be a List of JpaEntityImpl. Each entry gets its store seeded before
			// the user can select it.
			List<JpaEntityImpl> entities = (List<JpaEntityImpl>) propertyValue;
			for (JpaEntityImpl entity : entities) {
				initializeEntityPropertiesIfNeeded(entity);
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.userSelections")) {
			// The value must be an Object[] of JpaEntityImpl. hasUserSelections is stored first so
			// its validation reflects an empty array.
			Object[] entities = (Object[]) propertyValue;
			boolean hasUserSelections = entities.length > 0;
			model.setProperty("IJpaEntityConfigDataModelProperties.hasUserSelections", hasUserSelections);
			boolean selectedEntitiesHavePackageErrors = false;
			if (hasUserSelections) {
				// The current entity is kept if it is still among the selections; otherwise the
				// first selected entity becomes current.
				JpaEntityImpl currentSelection = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
				boolean found = false;
				Set<IFile> files = new HashSet<IFile>();
				for (Object object : entities) {
					JpaEntityImpl entity = (JpaEntityImpl) object;
					IResource javaResource = entity.getJavaResource();
					if(javaResource instanceof IFile) {
						files.add((IFile) javaResource);
					}
					if (currentSelection != null && currentSelection.equals(entity)) {
						found = true;
					}
					String fullName = entity.getFullyQualifiedEntityName();
					// indexOf('.') < 1 is true when the name has no dot (-1) or starts with one
					// (0). For example, "Customer" gives -1 and is flagged, while
					// "app.model.Customer" gives 3 and passes.
					if(fullName.indexOf('.') < 1) {
						selectedEntitiesHavePackageErrors = true;
					}
				}
				if (!found) {
					model.setProperty("IJpaEntityConfigDataModelProperties.userSelection", entities[0]);
				}
				// Files are gathered in a set, so each resource is asked for once. A null status
				// counts as editable.
				IStatus validateEditStatus = JpaEntityConfigPlugin.handleValidateEdit(files.toArray(new IFile[files.size()]));
				boolean isValidToEdit = validateEditStatus == null || validateEditStatus.isOK();
				model.setBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus", isValidToEdit);
				model.setBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors", selectedEntitiesHavePackageErrors);
				// A package error switches on full-path display, so validateObject names entities
				// by their qualified name. This code only ever sets the flag to true and never
				// resets it.
				if(selectedEntitiesHavePackageErrors) {
					model.setBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath", selectedEntitiesHavePackageErrors);
				}
			} else {
				// An empty selection clears the current entity.
				model.setProperty("IJpaEntityConfigDataModelProperties.userSelection", null);
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.userSelection")) {
			/*
			 * Copy the values of the newly selected entity into the data model.
			 */
			JpaEntityImpl entity = (JpaEntityImpl) propertyValue;
			// A null entity leaves the model's values as they were. primaryKey is stored as an
			// array, matching the Object[] the primaryKey branch casts its value to.
			if (entity != null) {
				model.setProperty("IJpaEntityConfigDataModelProperties.primaryKey", entity.getPrimaryKeyAttributeImpls().toArray());
				model.setProperty("IJpaEntityConfigDataModelProperties.occAttribute", entity.getOCCAttribute());
				model.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod", entity.getProperty("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod"));
				model.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists", entity.getProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists"));
				model.setProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes", entity.getProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes"));
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.primaryKey")) {
			// This branch and the ones below need a non-null userSelection, since the entity is
			// used without a check.
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			List<JpaAttributeImpl> oldPrimaryKey = entity.getPrimaryKeyAttributeImpls();
			Object[] selectedAttributes = (Object[]) propertyValue;
			List<JpaAttributeImpl> newPrimaryKey = new ArrayList<JpaAttributeImpl>();
			for (Object element : selectedAttributes) {
				newPrimaryKey.add((JpaAttributeImpl) element);
			}
			// The key counts as unchanged when the sizes match and every old attribute is equal to
			// some new one; order is ignored. For example, old [id] and new [id, code] differ in
			// size, so it changed. Old [a, b] and new [a, a] have the same size, but b is missing,
			// so it changed.
			boolean primaryKeyChanged = oldPrimaryKey.size() != newPrimaryKey.size();
			if (!primaryKeyChanged) {
				for (JpaAttributeImpl oldAttr : oldPrimaryKey) {
					boolean found = false;
					for (JpaAttributeImpl newAttr : newPrimaryKey) {
						if (oldAttr.equals(newAttr)) {
							found = true;
							break;
						}
					}
					if (!found) {
						primaryKeyChanged = true;
						break;
					}
				}
			}
			// The entity is written, and marked with hasPrimaryKeyChanged, only on a real change,
			// so reselecting the same keys leaves it untouched.
			if (primaryKeyChanged) {
				entity.setPrimaryKeyAttributeImpls(newPrimaryKey);
				entity.setProperty("IJpaEntityConfigDataModelProperties.hasPrimaryKeyChanged", true);
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.occAttribute")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			JpaAttributeImpl attribute = (JpaAttributeImpl) propertyValue;
			// A null attribute, from the "no OCC" choice, is passed through as is.
			entity.setOCCAttribute(attribute);
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			// The update flags are kept per entity, so the userSelection branch can restore each
			// entity's own choices when the selection moves.
			entity.setProperty(propertyName, propertyValue);
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			entity.setProperty(propertyName, propertyValue);
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			entity.setProperty(propertyName, propertyValue);
		}
		// Every property change is accepted.
		return true;
	}

	/**
	 * @see com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate#validate(java.lang.String)
	 */
	public IStatus validate(String propertyName) {
		// result gathers every non-OK status. worstStatus tracks the most severe one, whose
		// message becomes the combined status message.
		List<IStatus> result = new ArrayList<IStatus>();
		IStatus worstStatus = Status.OK_STATUS;
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.hasUserSelections")) {
			// The value is unboxed, so it must have been set to a non-null Boolean.
			boolean hasSelection = (Boolean) model.getProperty(propertyName);
			if (!hasSelection) {
				IStatus temp = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._Error_Select_One_Entity);
				result.add(temp);
				worstStatus = temp;
			}
		} else if(propertyName.equals("IJpaEntityConfigDataModelProperties.userSelections")) {
			// Repeats the file and package scan from propertySet, so both flags are recomputed at
			// validation time, and also runs the per-entity validation on each selected entity.
			Object[] selectedEntites = (Object[]) model.getProperty("IJpaEntityConfigDataModelProperties.userSelections");
			if(selectedEntites != null) {
				Set<IFile> files = new HashSet<IFile>();
				boolean selectedEntitiesHavePackageErrors = false;
				for (Object o : selectedEntites) {
					JpaEntityImpl entity = (JpaEntityImpl) o;
					IResource javaResource = entity.getJavaResource();
					if(javaResource instanceof IFile) {
						files.add((IFile) javaResource);
					}
					IStatus temp = validate(entity);
					if (temp != null && !temp.isOK()) {
						result.add(temp);
						// Uses IStatus severities (ERROR above WARNING above INFO above OK). A
						// later status replaces the worst only if it is strictly more severe, so a
						// WARNING followed by an ERROR keeps the ERROR, and of two ERRORs the
						// first is kept.
						worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
					}
					String fullName = entity.getFullyQualifiedEntityName();
					if(fullName.indexOf('.') < 1) {
						selectedEntitiesHavePackageErrors = true;
					}
				}
				IStatus validateEditStatus = JpaEntityConfigPlugin.handleValidateEdit(files.toArray(new IFile[files.size()]));
				boolean isValidToEdit = validateEditStatus == null || validateEditStatus.isOK();
				model.setBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus", isValidToEdit);
				model.setBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors", selectedEntitiesHavePackageErrors);
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.userSelection")) {
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			if (entity != null) {
				IStatus temp = validate(entity);
				if (temp != null && !temp.isOK()) {
					result.add(temp);
					worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				}
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors")) {
			// Reads the flag computed in propertySet or in the userSelections branch above, rather
			// than scanning the entities again.
			boolean hasErrors = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors");
			if(hasErrors) {
				IStatus temp = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages.Validation_OneOfMoreEntitiesUseDefaultPackage);
				result.add(temp);
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
			}
		} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus")) {
			boolean isValidToEdit = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus");
			if(!isValidToEdit) {
				// Raised when the validate-edit check refused one of the selected files.
				IStatus temp = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages.DefaultEntityConfigDataModelProviderDelegate_0);
				result.add(temp);
				worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
			}
		} else { 
			// Any other property is checked on the current entity only; with no entity selected,
			// it passes.
			JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			if (entity != null) {
				IStatus temp = validate(entity, propertyName);
				if (temp != null && !temp.isOK()) {
					result.add(temp);
					worstStatus = worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus;
				}
			}
		}
		if (!result.isEmpty()) {
			// The combined status carries all collected children, under the worst child's message.
			return new MultiStatus("com.ibm.jee.jpa.entity.config", -1, result.toArray(new IStatus[0]), worstStatus.getMessage(), null);
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Validates an object property of the given entity.
	 */
	@Override
	protected IStatus validateObject(IPropertyStore store, String propertyName, Object value) {
		// showFullPath decides whether messages name the entity by its short or its fully
		// qualified name.
		boolean showFullPath = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath");
		JpaEntityImpl entity = (JpaEntityImpl) store;
		String entityName = entity.getShortName();
		if(showFullPath) {
			entityName = entity.getFullyQualifiedEntityName();
		}
		if(propertyName.equals("IJpaEntityConfigDataModelProperties.entityValidateEditError")) {
			IResource javaResource = entity.getJavaResource();
			// Only IFile resources are checked; other resources fall through to the base check.
			if(javaResource instanceof IFile) {
				IStatus validEditStatus = JpaEntityConfigPlugin.handleValidateEdit(new IFile[]{(IFile)javaResource});
				boolean isValidEdit = validEditStatus == null || validEditStatus.isOK();
				if(!isValidEdit) {
					return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", NLS.bind(Messages.DefaultEntityConfigDataModelProviderDelegate_1, entityName));
				}
			}
		} else if(propertyName.equals("IJpaEntityConfigDataModelProperties.primaryKey")) {
			List<JpaAttributeImpl> keys = entity.getPrimaryKeyAttributeImpls();
			// A null or empty key list is an error, because each entity needs at least one key
			// attribute.
			if (keys == null || keys.size() < 1) { 
				return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", NLS.bind(Messages._Error_Must_Select_Primary_Key, entityName));
			}
		}
		return super.validateObject(store, propertyName, value);
	}
	
	/**
	 * Validates a String property of the given entity.
	 */
	@Override
	protected IStatus validateString(IPropertyStore store, String propertyName, String value) {
		JpaEntityImpl entity = (JpaEntityImpl) store;
		if (propertyName.equals("IJpaEntityConfigDataModelProperties.entityPackageError")) {
			String fullyQualifiedEntityName = entity.getFullyQualifiedEntityName();
			// A null name skips this check. A name without a package, such as "Customer", yields
			// an error naming it.
			if(fullyQualifiedEntityName != null && fullyQualifiedEntityName.indexOf('.') < 1) {
				return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", NLS.bind(Messages.Validation_EntityUsesDefaultPackage, fullyQualifiedEntityName));
			}
		}
		// Other properties, and names that pass, get the base class's string check.
		return super.validateString(store, propertyName, value);
	}
}
