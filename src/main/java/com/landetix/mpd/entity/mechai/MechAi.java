package com.landetix.mpd.entity.mechai;

import com.landetix.mpd.entity.utils.Page;

/**
 * One page of MechAI diagnoses.
 */
public class MechAi extends Page<MechAiData> {
}
