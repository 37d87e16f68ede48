/*
 * Declares the Room database for chat conversations and messages at schema version 1. It exposes
 * one DAO per entity and a shared nullable instance slot that starts null.
 */
package com.pelberen.sdk.services.chatService.chatDbHelper

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pelberen.sdk.models.chat.ChatConversation
import com.pelberen.sdk.models.chat.ChatMessage

import chat.ChatConversationDao

import chat.ChatMessageDao

@Database(entities = [ChatConversation::class, ChatMessage::class], version = 1, exportSchema = false)
@TypeConverters(ChatConverters::class)
abstract class ChatDbHelper : RoomDatabase() {
    abstract fun chatDao(): ChatConversationDao
    abstract fun chatMessageDao(): ChatMessageDao

    companion object {
        var instance: ChatDbHelper? = null
    }
}
