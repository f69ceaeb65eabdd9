package com.ibm.jee.jpa.entity.config.wizard.base.ui;

import com.ibm.etools.slickui.SlickControlDescriptor;
import com.ibm.etools.slickui.SlickControlProvider;

/**
 * Extends the default descriptor by allowing the title to specified at construction time
 */
public class TaskControlDescriptor extends SlickControlDescriptor
{
    private final String            description;
    private SlickControlProvider provider;
    private final String            title;
    private boolean                 enabled = true;

    /**
     * Constructs the descriptor with the provider that builds the contents of an associated
     * composite/data context control/busyindicator, the human readable title, and the halo
     * description
     *
     * @param provider
     *            The control provider
     * @param title
     *            The human readable title
     * @param description
     *            The halo description
     */
    public TaskControlDescriptor(SlickControlProvider provider, String title, String description)
    {
        this.provider = provider;
        this.title = title;
        this.description = description;
    }

    /**
     * Disposes the control provider and releases it
     */
    public void dispose()
    {
        provider.dispose();
        provider = null;
    }

    /**
     * Gets the control provider given at construction time
     *
     * @return The control provider
     */
    public SlickControlProvider getControlProvider()
    {
        return provider;
    }

    /**
     * Gets the description given at construction time
     *
     * @return The description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @see com.ibm.etools.slickui.SlickControlDescriptor#getTitle()
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * @see com.ibm.etools.slickui.SlickControlDescriptor#isEnabled(Object)
     */
    @Override
    public boolean isEnabled(Object model)
    {
        return enabled;
    }

    /**
     * Sets the enablement of this descriptor
     *
     * @param enabled
     *            Whether the descriptor is enabled
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
