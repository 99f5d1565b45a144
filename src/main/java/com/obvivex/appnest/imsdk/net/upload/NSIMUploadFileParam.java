/*
 * Block parameters: the file id, the block index and that block's slice key.
 */
package com.obvivex.appnest.imsdk.net.upload;

public class NSIMUploadFileParam {
	public String fileid;
	public int blockid;
	public String blockmd5;
}
