/*
 * Holds one JPA named query as a name plus query text, and lazily splits that text into SELECT,
 * FROM, GROUP BY and HAVING parts, ORDER BY entries and filter data, all of which it can
 * reassemble into new query text. The flags inNeedOfInitialization and inNeedOfFilterUpdate tie
 * this together: setQueryValue raises both, and every accessor of a parsed part first calls
 * initialize, which hands this object to QueryParsingUtil.initializeStatementParts. getFilter also
 * rebuilds the filter against the owning entity and fills in default parameter values.
 * rebuildQueryValueFromParts goes the other way, writing the current parts back into fQueryValue
 * unless badParse is set.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.internal.util.QueryParsingUtil;
import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterParameter;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts;

import java.util.ArrayList;
import java.util.List;

/**
 * Method Parts of NamedQueries
 */
public class JpaNamedQueryImpl extends AbstractJpaBaseObject implements IJpaNamedQuery, Comparable<JpaNamedQueryImpl> {
	/**
	 * Set to true if the system had an issue initializing the data provided
	 * by the user. In this case, we just store the queryValue string and
	 * don't do anything else. Also used when errors occur when non-async
	 * updating is occurring on internal parts of the query.
	 */
	private boolean badParse = false;
	/**
	 * JPA Filter Data
	 */
	private JpaFilterData fFilterInfo;
	/**
	 * The names and their ordering that were discovered in the query.
	 */
	private List<JpaOrderedAttributeImpl> fOrderedAttributes;
	/**
	 * The name of the named query
	 */
	private String fQueryName;
	/**
	 * The value of the named query
	 */
	private String fQueryValue;
	/**
	 * A substring of fQueryValue that represents the FROM part of the
	 * query
	 */
	private String fromStatement;
	/**
	 * A substring of fQueryValue that represents the GROUP BY part of
	 * the query
	 */
	private String groupStatement;
	/**
	 * A substring of fQueryValue that represents the HAVING part of
	 * the query
	 */
	private String havingStatement;
	/**
	 * If true, initialize() will
	 * break apart the queryValue string into its component parts.
	 */
	private boolean inNeedOfInitialization;
	/**
	 * If true, will reconstruct the query filter.
	 */
	private boolean inNeedOfFilterUpdate;
	/**
	 * Just a pointer to the entity holding this named query.
	 */
	private final JpaEntityImpl entity;

	/**
	 * The Select Information on the Named Query
	 */
	private NamedQuerySelectParts selectParts;

	/**
	 * Three states the ordering of attributes can have.
	 */
	public enum NAMED_QUERY_ORDER_TYPE {
		/**
		 * createCustomQuery writes DESC only for DESCENDING; ASCENDING and NOT_ORDERED entries
		 * both come out with no ordering keyword.
		 */
		ASCENDING, DESCENDING, NOT_ORDERED
	}

	/**
	 * Types of operands when combining simple predicates into complex
	 * predicates.
	 */
	public enum FILTER_OPERAND {
		/**
		 * This is used to ask the question: do both predicate A and
		 * predicate B evaluate to true?
		 */
		AND,
		/**
		 * This is used to ask the question: does either predicate A or
		 * predicate B evaluate to true?
		 */
		OR
	}

	/**
	 * Query Words
	 */
	private static final String QUERY_DESCENDING = "DESC";
	/**
	 * createCustomQuery always emits these in the order SELECT, FROM, WHERE, GROUP BY, HAVING,
	 * ORDER BY, whatever order its parameters come in.
	 */
	private static final String QUERY_FROM = "FROM";
	private static final String QUERY_GROUPBY = "GROUP BY";
	private static final String QUERY_HAVING = "HAVING";
	private static final String QUERY_ORDERBY = "ORDER BY";
	private static final String QUERY_SELECT = "SELECT";
	private static final String QUERY_WHERE = "WHERE";

	/**
	 * Constructor
	 * 
	 * The queryValue is the value that goes inside the "@NamedQuery(query={ }"
	 * section.
	 * 
	 * @param entity
	 * @param queryName
	 * @param queryValue
	 */
	public JpaNamedQueryImpl(final JpaEntityImpl entity, final String queryName, final String queryValue) {
		// A null name or value becomes an empty string, so a newly built object can be compared,
		// hashed and tested for equality without a null check.
		this.fQueryName = queryName != null ? queryName : ""; //$NON-NLS-1$
		this.fQueryValue = queryValue != null ? queryValue : ""; //$NON-NLS-1$
		// Both flags start raised, so the first accessor of any parsed part parses the query text
		// and the first getFilter also builds the filter.
		this.inNeedOfInitialization = true;
		this.inNeedOfFilterUpdate = true;
		this.entity = entity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(final JpaNamedQueryImpl o) {
		// Orders by name alone, while equals also compares the query text, so two queries with the
		// same name and different text sort as a tie.
		return this.getQueryName().compareTo(o.getQueryName());
	}

	/**
	 * 
	 * @param entityName
	 *            The entity name from which the query variable name used
	 *            in the ORDER BY entries is derived.
	 * @param selectClause
	 *            Everything between "SELECT" and "FROM". Don't include
	 *            "SELECT" when passing the selectClause.
	 * @param fromClause
	 *            Everything between "FROM" and "WHERE". Don't include "FROM"
	 *            when passing the fromClause.
	 * @param whereClause
	 *            Everything between "WHERE" and "ORDER BY". Don't include
	 *            "WHERE" or "ORDER BY" when passing the whereClause.
	 * @param orderBys
	 *            The attributes to order by. Each item in the orderBys list
	 *            represents a single entry; descending entries get "DESC"
	 *            appended.
	 * @param groupClause
	 *            Everything after "GROUP BY". Don't pass "GROUP BY" when
	 *            passing the groupClause.
	 * @param havingClause
	 *            Everything after "HAVING". Don't pass "HAVING" when passing
	 *            the havingClause.
	 * @return A string representing the entire SELECT statement of a JPA query
	 *         or an empty string if all of the clauses passed were empty.
	 */
	private String createCustomQuery(final String entityName, final String selectClause, final String fromClause,
			final String whereClause, final List<JpaOrderedAttributeImpl> orderBys, final String groupClause,
			final String havingClause) {
		// The variable name is used only to prefix ORDER BY entries; every other clause is
		// inserted exactly as passed.
		final String entityVariableName = EntityModificationUtil.getEntityQueryVariableName(entityName);
		String query = "";
		// Each clause is added only when it is non-null and non-empty. Example with variable name
		// c, select "c", from "Customer c", no where clause and order entries name (ASCENDING) and
		// id (DESCENDING): "SELECT c" then " FROM Customer c" then " ORDER BY", " c.name", ",", "
		// c.id", " DESC", giving "SELECT c FROM Customer c ORDER BY c.name, c.id DESC".
		if (selectClause != null && selectClause.length() > 0) {
			query = QUERY_SELECT + ' ' + selectClause;
		}
		if (fromClause != null && fromClause.length() > 0) {
			query += ' ' + QUERY_FROM + ' ' + fromClause;
		}
		if (whereClause != null && whereClause.length() > 0) {
			query += ' ' + QUERY_WHERE + ' ' + whereClause;
		}
		if (groupClause != null && groupClause.length() > 0) {
			query += ' ' + QUERY_GROUPBY + ' ' + groupClause;
		}
		if (havingClause != null && havingClause.length() > 0) {
			query += ' ' + QUERY_HAVING + ' ' + havingClause;
		}
		if (orderBys != null && orderBys.size() > 0) {
			query = query + ' ' + QUERY_ORDERBY;
			for (int i = 0; i < orderBys.size(); i++) {
				final JpaOrderedAttributeImpl attribute = orderBys.get(i);
				final String columnName = attribute.getAttributeName();
				String order = null;
				final NAMED_QUERY_ORDER_TYPE intOrder = attribute.getOrdering();
				// Only DESCENDING sets order; for the other two values order stays null and
				// nothing is appended after the column.
				if (intOrder.equals(JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.DESCENDING)) {
					order = QUERY_DESCENDING;
				}
				// A comma goes before every entry except the first, so the list reads "x, y, z"
				// with no trailing comma.
				if (i != 0) {
					query = query + ',';
				}
				query = query + ' ' + entityVariableName + '.' + columnName;
				if (order != null) {
					query = query + ' ' + order;
				}
			}
		}
		return query;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof JpaNamedQueryImpl == false) {
			return false;
		}
		final JpaNamedQueryImpl other = (JpaNamedQueryImpl) o;
		// Two queries are equal when both name and text match; hashCode below sums the same two
		// hashes, so equal objects get equal hash codes.
		return (this.getQueryName().equals(other.getQueryName()) && this.getQueryValue().equals(other.getQueryValue()));
	}

	public IJpaEntity getEntity() {
		return this.entity;
	}

	/**
	 * Guarantees the filter will be updated.
	 */
	public JpaFilterData getFilter() {
		// The filter is rebuilt when either flag is raised, and the query text is parsed again
		// first. updateFilter lowers inNeedOfFilterUpdate only when a filter and an entity are
		// present, so without them this block repeats on every call.
		if (this.inNeedOfInitialization || this.inNeedOfFilterUpdate) {
			this.initialize();
			this.updateFilter();
			this.setDefaultFilterValues();
		}
		return this.fFilterInfo;
	}

	private String getFromStatement() {
		// These private getters parse on demand, so rebuildQueryValueFromParts always sees parts
		// taken from the current query text.
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		return this.fromStatement;
	}

	private String getGroupStatement() {
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		return this.groupStatement;
	}

	private String getHavingStatement() {
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		return this.havingStatement;
	}

	public List<JpaOrderedAttributeImpl> getOrderedAttributes() {
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		return this.fOrderedAttributes;
	}

	public String getQueryName() {
		return fQueryName;
	}

	public String getQueryValue() {
		return fQueryValue;
	}

	/**
	 * Parses the query value first if needed, then returns the select parts.
	 */
	public NamedQuerySelectParts getSelectParts() {
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		return selectParts;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.getQueryName().hashCode() + this.getQueryValue().hashCode();
	}

	public void initialize() {
		// The flag is lowered after the parse, so later accessors reuse the stored parts until
		// setQueryValue raises it again.
		QueryParsingUtil.initializeStatementParts(this);
		this.inNeedOfInitialization = false;
	}

	public boolean isBadParse() {
		return this.badParse;
	}

	/**
	 * Takes the select statement and the order by list and updates the
	 * value of the query involving them.
	 */
	public void rebuildQueryValueFromParts() {
		if (this.inNeedOfInitialization) {
			this.initialize();
		}
		// With badParse set or no owning entity, the query text is left exactly as it was, so text
		// that could not be parsed is kept as given.
		if (this.badParse == false && this.entity != null) {
			// The result is assigned to the field directly rather than through setQueryValue, so
			// the flags stay lowered and the stored parts are not parsed again from the new text.
			// The WHERE clause is taken from the filter predicate, not from the original text.
			this.fQueryValue = this.createCustomQuery(this.entity.getShortName(), this.getSelectParts()
					.getStringValue(), this.getFromStatement(), this.fFilterInfo.getPredicate(), this
					.getOrderedAttributes(), this.getGroupStatement(), this.getHavingStatement());
		}
	}

	public void setBadParse(boolean badParse) {
		this.badParse = badParse;
	}

	/**
	 * If no values are provided for the parameters, sets each parameter
	 * value to "#{param.<parameter name>}".
	 */
	public void setDefaultFilterValues() {
		if (this.fFilterInfo != null) {
			List<JpaFilterParameter> parameters = this.fFilterInfo.getParameters();
			// Only blank values are replaced: a parameter named id with a null or empty value
			// becomes "#{param.id}", and any value already set is kept.
			for (JpaFilterParameter jpaFilterParameterInfo : parameters) {
				if (jpaFilterParameterInfo.getParameterValue() == null
						|| jpaFilterParameterInfo.getParameterValue().length() == 0) {
					jpaFilterParameterInfo
							.setParameterValue("#{param." + jpaFilterParameterInfo.getParameterName() + "}");
				}
			}
		}
	}

	public void setFilter(JpaFilterData filter) {
		this.fFilterInfo = filter;
	}

	/**
	 * @param fromStatement
	 */
	public void setFromStatement(String fromStatement) {
		// Like the other part setters, this does not touch the flags; it is meant for the parser
		// or a caller that is editing the parts before a rebuild.
		this.fromStatement = fromStatement;
	}

	/**
	 * @param groupStatement
	 */
	public void setGroupStatement(String groupStatement) {
		this.groupStatement = groupStatement;
	}

	/**
	 * @param havingStatement
	 */
	public void setHavingStatement(String havingStatement) {
		this.havingStatement = havingStatement;
	}

	public void setOrderedAttributes(final List<JpaOrderedAttributeImpl> entries) {
		this.fOrderedAttributes = entries;
	}

	public void setQueryName(final String queryName) {
		this.fQueryName = queryName;
	}

	public void setQueryValue(final String queryValue) {
		this.fQueryValue = queryValue;
		// Raising both flags makes the next accessor parse the new text and the next getFilter
		// rebuild the filter.
		this.inNeedOfInitialization = true;
		this.inNeedOfFilterUpdate = true;
	}

	public void setSelectParts(NamedQuerySelectParts selectParts) {
		this.selectParts = selectParts;
	}

	private void updateFilter() {
		if (this.fFilterInfo != null && this.entity != null) {

			// The filters are initialized before the filter data is updated, and both steps use
			// the owning entity.
			this.fFilterInfo.initializeFilters(this.entity);
			this.fFilterInfo.updateJPAFilterData(this.entity);
			// This is the only place inNeedOfFilterUpdate is lowered.
			this.inNeedOfFilterUpdate = false;
		}
	}

	public void updateQueryForRelationship(final String foreignKey, final JpaEntityImpl relationshipEntity) {
		final List<String> attributeNames = new ArrayList<String>();
		// One "foreignKey.keyName" path is collected for each primary key of the related entity;
		// with a null entity the list stays empty.
		if (relationshipEntity != null) {
			final List<JpaAttributeImpl> primaryKeys = relationshipEntity.getPrimaryKeyAttributeImpls();
			for (JpaAttributeImpl key : primaryKeys) {
				attributeNames.add(foreignKey + '.' + key.getAttributeName());
			}
		}
		// Only changing anything if it is a single attribute.
		if (attributeNames.size() == 1) {
			// The query is changed only for a single-key target. Example: foreignKey dept with one
			// key id turns every ".dept " into ".dept.id ", so "e.dept = :d" becomes "e.dept.id =
			// :d". An occurrence not followed by a space, such as at the end of the text, is left
			// alone. The call goes through setQueryValue so the new text gets parsed again.
			this.setQueryValue(this.fQueryValue.replace(new StringBuffer('.' + foreignKey + ' '), new StringBuffer('.'
					+ attributeNames.get(0) + ' ')));
		}
	}
}
