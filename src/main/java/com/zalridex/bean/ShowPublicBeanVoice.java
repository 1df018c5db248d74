package com.zalridex.bean;

/**
 * 发表详情里的音频：fileName, voiceName，同VoiceBean
 */
public class ShowPublicBeanVoice extends VoiceBean {
}
