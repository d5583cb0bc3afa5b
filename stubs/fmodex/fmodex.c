/* Stand-in for the FMOD Ex engine (libfmodex), which no registry serves. It mixes no sound: it keeps the state of
   the system, its sounds, channels and DSPs, times a channel by the length of its WAV data, and prints to standard
   error each call that changes that state. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "fmod.h"

struct FMOD_SYSTEM { int maxchannels; FMOD_CHANNEL *channels; };
struct FMOD_SOUND { double length; FMOD_MODE mode; };
struct FMOD_CHANNEL { double start, length; FMOD_MODE mode; int on; };
struct FMOD_DSP { FMOD_DSP_TYPE type; int active; float parameters[2]; };

static const char *names[] = { "pitchshift", "echo", "flange", "tremolo", "distortion" };

static double now(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec + t.tv_nsec / 1e9;
}

static int playing(FMOD_CHANNEL *channel)
{
	return channel->on && (channel->mode & FMOD_LOOP_NORMAL || now() - channel->start < channel->length);
}

static unsigned le32(const unsigned char *b)
{
	return b[0] | b[1] << 8 | b[2] << 16 | (unsigned) b[3] << 24;
}

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system)
{
	*system = calloc(1, sizeof(FMOD_SYSTEM));
	fprintf(stderr, "fmodex: system created\n");
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata)
{
	system->maxchannels = maxchannels;
	system->channels = calloc(maxchannels, sizeof(FMOD_CHANNEL));
	fprintf(stderr, "fmodex: system initialised with %d channels\n", maxchannels);
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system)
{
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system)
{
	free(system->channels);
	free(system);
	fprintf(stderr, "fmodex: system released\n");
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode, FMOD_CREATESOUNDEXINFO *exinfo, FMOD_SOUND **sound)
{
	unsigned char h[16];
	unsigned size, rate = 0;
	double length = -1;
	FILE *f = fopen(name, "rb");
	if (!f)
		return FMOD_ERR_FILE_NOTFOUND;
	if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4))
		while (length < 0 && fread(h, 1, 8, f) == 8) {
			size = le32(h + 4);
			if (!memcmp(h, "fmt ", 4) && size >= 16 && fread(h, 1, 16, f) == 16) {
				rate = le32(h + 8);
				size -= 16;
			} else if (!memcmp(h, "data", 4) && rate)
				length = (double) size / rate;
			fseek(f, size + (size & 1), SEEK_CUR);
		}
	fclose(f);
	if (length < 0)
		return FMOD_ERR_FORMAT;
	*sound = malloc(sizeof(FMOD_SOUND));
	(*sound)->length = length;
	(*sound)->mode = mode;
	fprintf(stderr, "fmodex: sound %s opened, %.3f s, loop %s\n", name, length, mode & FMOD_LOOP_NORMAL ? "on" : "off");
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, FMOD_CHANNELINDEX channelid, FMOD_SOUND *sound, FMOD_BOOL paused, FMOD_CHANNEL **channel)
{
	int i;
	if (!sound)
		return FMOD_ERR_INVALID_PARAM;
	for (i = 0; i < system->maxchannels && playing(&system->channels[i]); i++)
		;
	if (i == system->maxchannels)
		return FMOD_ERR_CHANNEL_ALLOC;
	*channel = &system->channels[i];
	(*channel)->start = now();
	(*channel)->length = sound->length;
	(*channel)->mode = sound->mode;
	(*channel)->on = 1;
	fprintf(stderr, "fmodex: channel %d plays %.3f s, loop %s\n", i, sound->length, sound->mode & FMOD_LOOP_NORMAL ? "on" : "off");
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_CreateDSPByType(FMOD_SYSTEM *system, FMOD_DSP_TYPE type, FMOD_DSP **dsp)
{
	*dsp = calloc(1, sizeof(FMOD_DSP));
	(*dsp)->type = type;
	fprintf(stderr, "fmodex: %s created\n", names[type]);
	return FMOD_OK;
}

FMOD_RESULT FMOD_System_AddDSP(FMOD_SYSTEM *system, FMOD_DSP *dsp, FMOD_DSPCONNECTION **connection)
{
	dsp->active = 1;
	fprintf(stderr, "fmodex: %s on\n", names[dsp->type]);
	return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound)
{
	free(sound);
	return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying)
{
	*isplaying = channel && playing(channel);
	return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetMode(FMOD_CHANNEL *channel, FMOD_MODE mode)
{
	double t = now();
	if (!playing(channel))
		return FMOD_ERR_INVALID_HANDLE;
	if (channel->mode & FMOD_LOOP_NORMAL && channel->length > 0)
		while (channel->start + channel->length < t)
			channel->start += channel->length;
	channel->mode = mode;
	fprintf(stderr, "fmodex: channel loop %s\n", mode & FMOD_LOOP_NORMAL ? "on" : "off");
	return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel)
{
	channel->on = 0;
	fprintf(stderr, "fmodex: channel stopped\n");
	return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_SetParameter(FMOD_DSP *dsp, int index, float value)
{
	dsp->parameters[index] = value;
	fprintf(stderr, "fmodex: %s parameter %d = %g\n", names[dsp->type], index, value);
	return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_Remove(FMOD_DSP *dsp)
{
	if (dsp->active)
		fprintf(stderr, "fmodex: %s off\n", names[dsp->type]);
	dsp->active = 0;
	return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_Release(FMOD_DSP *dsp)
{
	free(dsp);
	return FMOD_OK;
}
