package com.torrelia.core.activity;

/**
 * 相册上传页
 * 
 */
public class PhotoAlbumUploadActivity extends BaseTitleActivity {
}
