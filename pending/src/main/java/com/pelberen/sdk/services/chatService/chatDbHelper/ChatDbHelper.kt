package com.pelberen.sdk.services.chatService.chatDbHelper

import androidx.room.RoomDatabase

import chat.ChatConversationDao

import chat.ChatMessageDao

abstract class ChatDbHelper : RoomDatabase() {
    abstract fun chatDao(): ChatConversationDao
    abstract fun chatMessageDao(): ChatMessageDao

    companion object {
        /**
         * This shared handle stays null until assigned, so callers must check it before use.
         */
        var instance: ChatDbHelper? = null
    }
}
