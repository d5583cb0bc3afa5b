/* Stand-in for the FMOD Ex engine's C API, which no registry serves: only what libmain calls, with values of its own. */
#ifndef FMOD_H
#define FMOD_H

typedef enum { FMOD_OK, FMOD_ERR_FILE_NOTFOUND, FMOD_ERR_FORMAT, FMOD_ERR_CHANNEL_ALLOC, FMOD_ERR_INVALID_PARAM, FMOD_ERR_INVALID_HANDLE } FMOD_RESULT;
typedef enum { FMOD_DSP_TYPE_PITCHSHIFT, FMOD_DSP_TYPE_ECHO, FMOD_DSP_TYPE_FLANGE, FMOD_DSP_TYPE_TREMOLO, FMOD_DSP_TYPE_DISTORTION } FMOD_DSP_TYPE;
enum { FMOD_DSP_PITCHSHIFT_PITCH = 0 };
enum { FMOD_DSP_ECHO_DELAY = 0, FMOD_DSP_ECHO_DECAYRATIO };
enum { FMOD_DSP_DISTORTION_LEVEL = 0 };

typedef unsigned int FMOD_MODE;
#define FMOD_LOOP_OFF    0x1
#define FMOD_LOOP_NORMAL 0x2

typedef unsigned int FMOD_INITFLAGS;
#define FMOD_INIT_NORMAL 0

typedef int FMOD_BOOL;
typedef int FMOD_CHANNELINDEX;
#define FMOD_CHANNEL_FREE -1

typedef struct FMOD_SYSTEM FMOD_SYSTEM;
typedef struct FMOD_SOUND FMOD_SOUND;
typedef struct FMOD_CHANNEL FMOD_CHANNEL;
typedef struct FMOD_DSP FMOD_DSP;
typedef struct FMOD_DSPCONNECTION FMOD_DSPCONNECTION;
typedef struct FMOD_CREATESOUNDEXINFO FMOD_CREATESOUNDEXINFO;

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system);
FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata);
FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode, FMOD_CREATESOUNDEXINFO *exinfo, FMOD_SOUND **sound);
FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, FMOD_CHANNELINDEX channelid, FMOD_SOUND *sound, FMOD_BOOL paused, FMOD_CHANNEL **channel);
FMOD_RESULT FMOD_System_CreateDSPByType(FMOD_SYSTEM *system, FMOD_DSP_TYPE type, FMOD_DSP **dsp);
FMOD_RESULT FMOD_System_AddDSP(FMOD_SYSTEM *system, FMOD_DSP *dsp, FMOD_DSPCONNECTION **connection);
FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound);
FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying);
FMOD_RESULT FMOD_Channel_SetMode(FMOD_CHANNEL *channel, FMOD_MODE mode);
FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel);
FMOD_RESULT FMOD_DSP_SetParameter(FMOD_DSP *dsp, int index, float value);
FMOD_RESULT FMOD_DSP_Remove(FMOD_DSP *dsp);
FMOD_RESULT FMOD_DSP_Release(FMOD_DSP *dsp);

#endif
