/*
 * Known CD names; in MapDescriptors, CD_8195 and CD_8196 select the NSCWEU_E path rewrites.
 */
package com.velbenex.mapstool.descriptor;

public enum CdVersion {

	CD_8048,CD_8049,CD_8195,CD_8196
}
