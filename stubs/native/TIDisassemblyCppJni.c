/*
 * Stand-in for the vendor's native disassembler (TIDisassemblyCppJni). It does not decode any
 * instruction set: every instruction is one 32-bit word, read through the symbol file and shown
 * as ".word 0xWWWWWWWW"; a word whose previous word has its lowest bit set runs in parallel.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct
{
    jobject symbolFile;
    const char *sError;
} Session;

static int readWord(JNIEnv *env, Session *pSession, jlong addr, jboolean loadAddress, unsigned int *pnWord)
{
    jclass cls;
    jbyteArray anData;
    jbyte anBytes[4];
    jlong nRead;
    jboolean bBigEndian;
    int i;

    if (pSession == NULL || pSession->symbolFile == NULL)
        return 0;
    cls = (*env)->GetObjectClass(env, pSession->symbolFile);
    anData = (*env)->NewByteArray(env, 4);
    nRead = (*env)->CallLongMethod(env, pSession->symbolFile,
            (*env)->GetMethodID(env, cls, "getSectionDataByAddress", "(JJ[B)J"),
            addr, loadAddress ? addr : (jlong) -1, anData);
    if ((*env)->ExceptionCheck(env) || nRead < 4)
        return 0;
    bBigEndian = (*env)->CallBooleanMethod(env, pSession->symbolFile,
            (*env)->GetMethodID(env, cls, "isBigEndian", "()Z"));
    if ((*env)->ExceptionCheck(env))
        return 0;
    (*env)->GetByteArrayRegion(env, anData, 0, 4, anBytes);
    *pnWord = 0;
    for (i = 0; i < 4; i++)
        *pnWord |= (unsigned int) (unsigned char) anBytes[bBigEndian ? i : 3 - i] << (8 * (3 - i));
    return 1;
}

JNIEXPORT jlong JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_DisassemblyOpen(JNIEnv *env, jclass cls,
        jstring sFileName, jobject symbolFile, jint nFamily, jint nSubFamily, jint nRevision)
{
    Session *pSession;

    if (sFileName != NULL)
    {
        const char *sName = (*env)->GetStringUTFChars(env, sFileName, NULL);
        FILE *pFile = fopen(sName, "rb");
        (*env)->ReleaseStringUTFChars(env, sFileName, sName);
        if (pFile == NULL)
            return 0;
        fclose(pFile);
    }
    pSession = calloc(1, sizeof(Session));
    if (symbolFile != NULL)
        pSession->symbolFile = (*env)->NewGlobalRef(env, symbolFile);
    else
        pSession->sError = "No symbol file to read from.";
    return (jlong) (intptr_t) pSession;
}

JNIEXPORT jstring JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_GetDisassemblyOpenErrorString(JNIEnv *env,
        jclass cls, jlong helper)
{
    Session *pSession = (Session *) (intptr_t) helper;
    return (pSession != NULL && pSession->sError != NULL) ? (*env)->NewStringUTF(env, pSession->sError) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_DisassembleAddr(JNIEnv *env, jclass cls,
        jlong helper, jlong addr, jboolean loadAddress)
{
    Session *pSession = (Session *) (intptr_t) helper;
    unsigned int nWord, nPrevious;
    int bParallel;
    char sText[64];

    if (!readWord(env, pSession, addr, loadAddress, &nWord))
        return NULL;
    bParallel = readWord(env, pSession, addr - 4, loadAddress, &nPrevious) && (nPrevious & 1);
    (*env)->ExceptionClear(env);
    snprintf(sText, sizeof(sText), "%08llX %08X %s.word 0x%08X", (unsigned long long) addr, nWord,
            bParallel ? "|| " : "", nWord);
    return (*env)->NewStringUTF(env, sText);
}

JNIEXPORT jint JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_GetNumOfOpCodes(JNIEnv *env, jclass cls,
        jlong helper, jlong addr, jboolean loadAddress)
{
    unsigned int nWord;
    return readWord(env, (Session *) (intptr_t) helper, addr, loadAddress, &nWord) ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_GetMinOpCodeSize(JNIEnv *env, jclass cls,
        jlong helper)
{
    return helper != 0 ? 4 : 0;
}

JNIEXPORT void JNICALL Java_com_ti_dvt_tidisassembly_TIDisassemblyJNI_DisassemblyClose(JNIEnv *env, jclass cls,
        jlong helper)
{
    Session *pSession = (Session *) (intptr_t) helper;
    if (pSession == NULL)
        return;
    if (pSession->symbolFile != NULL)
        (*env)->DeleteGlobalRef(env, pSession->symbolFile);
    free(pSession);
}
