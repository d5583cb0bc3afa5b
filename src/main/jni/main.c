/* The native side of VoiceChangerActivity: plays the recording through FMOD Ex with the effects the activity sets. */
#include <jni.h>
#include "fmod.h"

#define METHOD(type, name, ...) JNIEXPORT type JNICALL Java_sydalix_production_voicechanger_VoiceChangerActivity_##name(JNIEnv *env, jobject thiz, ##__VA_ARGS__)

enum { PITCH, ECHO, FLANGE, TREMOLO, DISTORTION, EFFECTS };

static const FMOD_DSP_TYPE types[EFFECTS] = { FMOD_DSP_TYPE_PITCHSHIFT, FMOD_DSP_TYPE_ECHO, FMOD_DSP_TYPE_FLANGE, FMOD_DSP_TYPE_TREMOLO, FMOD_DSP_TYPE_DISTORTION };
static FMOD_SYSTEM  *system;
static FMOD_SOUND   *sound;
static FMOD_CHANNEL *channel;
static FMOD_DSP     *dsp[EFFECTS];
static int           loop = 1;
static int           distortion = 0;

METHOD(void, cBegin)
{
	int i;
	FMOD_System_Create(&system);
	FMOD_System_Init(system, 32, FMOD_INIT_NORMAL, 0);
	for (i = 0; i < EFFECTS; i++)
		FMOD_System_CreateDSPByType(system, types[i], &dsp[i]);
	loop = 1;
	distortion = 0;
}

METHOD(void, cPlaySound)
{
	jstring path = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "FilePath", "Ljava/lang/String;"));
	const char *name = (*env)->GetStringUTFChars(env, path, 0);
	if (sound)
		FMOD_Sound_Release(sound);
	sound = 0;
	FMOD_System_CreateSound(system, name, loop ? FMOD_LOOP_NORMAL : FMOD_LOOP_OFF, 0, &sound);
	(*env)->ReleaseStringUTFChars(env, path, name);
	FMOD_System_PlaySound(system, FMOD_CHANNEL_FREE, sound, 0, &channel);
}

METHOD(jboolean, cIsPlaying)
{
	FMOD_BOOL playing = 0;
	FMOD_System_Update(system);
	FMOD_Channel_IsPlaying(channel, &playing);
	return playing;
}

METHOD(void, cPause)
{
	if (channel)
		FMOD_Channel_Stop(channel);
}

METHOD(void, cToggleLoop)
{
	loop = !loop;
	if (channel)
		FMOD_Channel_SetMode(channel, loop ? FMOD_LOOP_NORMAL : FMOD_LOOP_OFF);
}

METHOD(void, cNoEffect)
{
	int i;
	for (i = 0; i < DISTORTION; i++)
		FMOD_DSP_Remove(dsp[i]);
}

METHOD(void, cPitchToggle, jfloat ptc)
{
	FMOD_DSP_SetParameter(dsp[PITCH], FMOD_DSP_PITCHSHIFT_PITCH, ptc);
	FMOD_System_AddDSP(system, dsp[PITCH], 0);
}

METHOD(void, cPitchSet, jfloat ptc)
{
	FMOD_DSP_SetParameter(dsp[PITCH], FMOD_DSP_PITCHSHIFT_PITCH, ptc);
}

METHOD(void, cEchoToggle, jint del, jfloat dec)
{
	FMOD_DSP_SetParameter(dsp[ECHO], FMOD_DSP_ECHO_DELAY, del);
	FMOD_DSP_SetParameter(dsp[ECHO], FMOD_DSP_ECHO_DECAYRATIO, dec);
	FMOD_System_AddDSP(system, dsp[ECHO], 0);
}

METHOD(void, cFlangeToggle)
{
	FMOD_System_AddDSP(system, dsp[FLANGE], 0);
}

METHOD(void, cTremoloToggle)
{
	FMOD_System_AddDSP(system, dsp[TREMOLO], 0);
}

METHOD(void, cDistortionToggle, jfloat Distlevel)
{
	distortion = !distortion;
	if (distortion) {
		FMOD_DSP_SetParameter(dsp[DISTORTION], FMOD_DSP_DISTORTION_LEVEL, Distlevel);
		FMOD_System_AddDSP(system, dsp[DISTORTION], 0);
	} else
		FMOD_DSP_Remove(dsp[DISTORTION]);
}

METHOD(void, cDistortionChange, jfloat Distlevel)
{
	FMOD_DSP_SetParameter(dsp[DISTORTION], FMOD_DSP_DISTORTION_LEVEL, Distlevel);
}

METHOD(void, cEnd)
{
	int i;
	if (sound)
		FMOD_Sound_Release(sound);
	for (i = 0; i < EFFECTS; i++)
		FMOD_DSP_Release(dsp[i]);
	FMOD_System_Release(system);
	sound = 0;
	channel = 0;
}
