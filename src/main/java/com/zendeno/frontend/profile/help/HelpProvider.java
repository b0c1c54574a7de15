package com.zendeno.frontend.profile.help;

import com.zendeno.frontend.settings.sections.ViewSection.HelpTopic;

/**
 * The help of a view: its own topic, and a way to show any topic.
 */
public interface HelpProvider
{
    HelpTopic getTopic();

    void showTopic(HelpTopic topic);
}
