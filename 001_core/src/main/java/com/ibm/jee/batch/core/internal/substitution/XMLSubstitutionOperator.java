package com.ibm.jee.batch.core.internal.substitution;

/**
 * The substitution operators of job XML, as written in #{operator['target']}.
 */
public enum XMLSubstitutionOperator {
	JOB_PARAMETERS("jobParameters"), //$NON-NLS-1$
	JOB_PROPERTIES("jobProperties"), //$NON-NLS-1$
	SYSTEM_PROPERTIES("systemProperties"), //$NON-NLS-1$
	PARTITION_PLAN("partitionPlan"); //$NON-NLS-1$

	private final String name;

	XMLSubstitutionOperator(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
