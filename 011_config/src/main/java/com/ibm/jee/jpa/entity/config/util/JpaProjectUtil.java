/*
 * Exposes JPA project helpers on top of InternalJpaProjectUtil. The facet check delegates
 * unchanged, one call brings up the JPA project manager, and a blocking wait polls the platform
 * job manager for JPA build jobs by name until none remain.
 */
package com.ibm.jee.jpa.entity.config.util;

import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jpt.jpa.core.JpaProjectManager;
import org.eclipse.jpt.jpa.core.JptJpaCoreMessages;

/**
 *
 * Provides selected public Java Persistence API (JPA) project services
 */
public class JpaProjectUtil extends InternalJpaProjectUtil {

    /**
     * Answer whether the JPA core facet is installed on the target project
     * @param project IProject
     * @return whether the JPA core facet is installed on the target project
     */
    public static boolean isJpaFacetDefinedOnProjectClasspath(IProject project) {
        return InternalJpaProjectUtil.isJpaFacetDefinedOnProjectClasspath(project);
    }

    /**
     * Initialize all JPA projects and their resource models. This may take a while.
     */
    public static void initJpaProjects() {
        // The returned adapter is discarded; the call is made only for the side effect of
        // obtaining the JpaProjectManager from the workspace.
        ResourcesPlugin.getWorkspace().getAdapter(JpaProjectManager.class);
    }

    /**
     * Wait until all JPA model jobs are done updating
     */
    public static void waitForJPABuildModelJobs() {
        Job updateJob = getJPABuildModelJob();
        // Each pass joins the found job, sleeps 300 ms and scans again, since another build job
        // may be queued meanwhile. The loop ends when a scan finds no build job, or returns early
        // with the interrupt flag restored if the thread is interrupted.
        while (updateJob != null) {
            try {
                updateJob.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // wait till the resource model gets refreshed
            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                return;
            }
            updateJob = getJPABuildModelJob();
        }

    }

    /**
     * Answer the first JPA build model job in the job queue
     * @return the first JPA build model job in the job queue
     */
    private static Job getJPABuildModelJob() {

        IJobManager jobManager = Job.getJobManager();
        Job[] jobs = jobManager.find(null);

        for (Job currJob : jobs) {
            String jobName = currJob.getName();
            // Matching is by name prefix against the JPA build job name, and the first match in
            // find order is returned.
            if (jobName.startsWith(JptJpaCoreMessages.BUILD_JPA_PROJECT_JOB_NAME)) {
                return currJob;
            }
        }

        return null;
    }
}
