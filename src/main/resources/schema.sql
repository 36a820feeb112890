-- Tables of the @Table entities, run at start. Columns are the snake_case of the field names.
-- Entities extending BaseDomain also get id, app_id, create_time, update_time and is_deleted.

-- CropApp
CREATE TABLE IF NOT EXISTS `wx_crop_app` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `crop_id` varchar(255),
    `agent_id` int,
    `secret` varchar(255),
    `customer_secret` varchar(255),
    `mark` varchar(255),
    `signature_token` varchar(255),
    `signature_key` varchar(255),
    `round_logo_url` varchar(1024),
    `square_logo_url` varchar(1024),
    `privilege` text,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VodApp
CREATE TABLE IF NOT EXISTS `vod_app` (
    `id` varchar(64) NOT NULL,
    `secret_id` varchar(255),
    `secret_key` varchar(255),
    `tc_app_id` bigint,
    `security_key` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VodFile
CREATE TABLE IF NOT EXISTS `vod_file` (
    `id` varchar(64) NOT NULL,
    `file_id` varchar(255),
    `name` varchar(255),
    `path` varchar(255),
    `url` varchar(1024),
    `byte_size` bigint,
    `width` int,
    `height` int,
    `seconds` int,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VodTaskFlow
CREATE TABLE IF NOT EXISTS `vod_task_flow` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxApp
CREATE TABLE IF NOT EXISTS `wx_app` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `logo_url` varchar(1024),
    `qrcode_url` varchar(1024),
    `wx_app_id` varchar(255),
    `wx_app_secret` varchar(255),
    `customer_name` varchar(255),
    `service_type` int,
    `verify_type` int,
    `org_id` varchar(255),
    `wx_no` varchar(255),
    `status` int,
    `remark` varchar(255),
    `purpose` varchar(255),
    `authorizer_refresh_token` varchar(255),
    `wx_open_platform_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxFans
CREATE TABLE IF NOT EXISTS `wx_fans` (
    `id` varchar(64) NOT NULL,
    `union_id` varchar(255),
    `wx_app_id` varchar(255),
    `appellation` varchar(255),
    `head_image` varchar(1024),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `type` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgJob
CREATE TABLE IF NOT EXISTS `wx_msg_job` (
    `id` varchar(64) NOT NULL,
    `wx_msg_log_id` varchar(255),
    `msg_template_id` varchar(255),
    `template_type` varchar(255),
    `service_type` int,
    `title` varchar(255),
    `open_id` varchar(255),
    `content` text,
    `content_display` text,
    `status` int,
    `job_time` datetime,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgLog
CREATE TABLE IF NOT EXISTS `wx_msg_log` (
    `id` varchar(64) NOT NULL,
    `msg_template_id` varchar(255),
    `title` varchar(255),
    `target` text,
    `is_now` tinyint(1),
    `job_time` datetime,
    `status` int,
    `send_time` datetime,
    `remarks` varchar(1024),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgLogItem
CREATE TABLE IF NOT EXISTS `wx_msg_log_item` (
    `id` varchar(64) NOT NULL,
    `wx_msg_log_id` varchar(255),
    `title` varchar(255),
    `open_id` varchar(255),
    `msg_template_id` varchar(255),
    `content` text,
    `content_display` text,
    `status` int,
    `result` varchar(1024),
    `app_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgTemplate
CREATE TABLE IF NOT EXISTS `wx_msg_template` (
    `id` varchar(64) NOT NULL,
    `code` varchar(255),
    `name` varchar(255),
    `type` varchar(255),
    `service_type` int,
    `template_id` varchar(255),
    `is_system` tinyint(1),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgTemplateApp
CREATE TABLE IF NOT EXISTS `wx_msg_template_app` (
    `id` varchar(64) NOT NULL,
    `msg_template_id` varchar(255),
    `wx_template_id` varchar(255),
    `app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgTemplateItem
CREATE TABLE IF NOT EXISTS `wx_msg_template_item` (
    `id` varchar(64) NOT NULL,
    `keyword` varchar(255),
    `name` varchar(255),
    `data` varchar(255),
    `wx_msg_template_id` varchar(255),
    `sort` int,
    `place_holder` varchar(255),
    `pattern` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgTemplateSubscription
CREATE TABLE IF NOT EXISTS `wx_msg_template_subscription` (
    `id` varchar(64) NOT NULL,
    `open_id` varchar(255),
    `type` varchar(255),
    `source_id` varchar(255),
    `app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxMsgTemplateType
CREATE TABLE IF NOT EXISTS `wx_msg_template_type` (
    `id` varchar(64) NOT NULL,
    `type` varchar(255),
    `name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxOpenPlatform
CREATE TABLE IF NOT EXISTS `wx_open_platform` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WxQRCode
CREATE TABLE IF NOT EXISTS `wx_qrcode` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `type` varchar(255),
    `source_id` varchar(255),
    `source_type` varchar(255),
    `scene` varchar(255),
    `path` varchar(255),
    `img_url` varchar(1024),
    `store_id` varchar(255),
    `open_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.AddNewCustomerRank
CREATE TABLE IF NOT EXISTS `wx_add_new_customer_rank` (
    `id` varchar(64) NOT NULL,
    `crop_id` varchar(255),
    `user_id` varchar(255),
    `rank` int,
    `name` varchar(255),
    `avatar` varchar(1024),
    `quantity` int,
    `period` varchar(255),
    `scope` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.AddNewCustomerRankConfig
CREATE TABLE IF NOT EXISTS `wx_add_new_customer_rank_config` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(255),
    `size` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.CustomerAddEvent
CREATE TABLE IF NOT EXISTS `wx_customer_add_event` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `crop_id` varchar(255),
    `create_time` datetime,
    `day` varchar(255),
    `direction` varchar(255),
    `app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.CustomerFirstAddEvent
CREATE TABLE IF NOT EXISTS `wx_customer_first_add_event` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `crop_id` varchar(255),
    `create_time` datetime,
    `day` varchar(255),
    `scope` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.CustomerUserContactRelationship
CREATE TABLE IF NOT EXISTS `wx_crop_customer_user_contact_relationship` (
    `id` varchar(64) NOT NULL,
    `wx_user_id` varchar(255),
    `wx_customer_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `delete_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.OpenEnterpriseChatRule
CREATE TABLE IF NOT EXISTS `wx_crop_open_enterprise_chat_rule` (
    `id` varchar(64) NOT NULL,
    `create_time` datetime,
    `app_id` varchar(255),
    `name` varchar(255),
    `group_name_template` varchar(255),
    `wx_user_id` varchar(2048),
    `auth_wx_user_id` varchar(2048),
    `is_auth_user` tinyint(1),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxConversationGrowth
CREATE TABLE IF NOT EXISTS `wx_conversation_growth` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(255),
    `conversation_quantity` int,
    `message_quantity` int,
    `reply_percentage` double,
    `avg_first_reply_speed` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxConversationGrowthByUser
CREATE TABLE IF NOT EXISTS `wx_conversation_growth_by_user` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(255),
    `wx_user_id` varchar(255),
    `conversation_quantity` int,
    `message_quantity` int,
    `reply_percentage` double,
    `avg_first_reply_speed` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropAppUser
CREATE TABLE IF NOT EXISTS `wx_crop_app_user` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `agent_id` int,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomer
CREATE TABLE IF NOT EXISTS `wx_crop_customer` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `external_user_id` varchar(255),
    `name` varchar(255),
    `avatar` varchar(1024),
    `type` int,
    `gender` int,
    `union_id` varchar(255),
    `position` varchar(255),
    `mobile` varchar(255),
    `corp_name` varchar(255),
    `corp_full_name` varchar(255),
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `create_at` bigint,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerBelongTag
CREATE TABLE IF NOT EXISTS `wx_crop_customer_belong_tag` (
    `id` varchar(64) NOT NULL,
    `tag_id` varchar(255),
    `customer_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerFollowUser
CREATE TABLE IF NOT EXISTS `wx_crop_customer_follow_user` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `remark` varchar(255),
    `description` varchar(1024),
    `corp_name` varchar(255),
    `create_at` bigint,
    `add_way` int,
    `mobiles` varchar(255),
    `last_follow_time` datetime,
    `status` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerGroupChat
CREATE TABLE IF NOT EXISTS `wx_crop_customer_group_chat` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `chat_id` varchar(255),
    `owner` varchar(255),
    `notice` text,
    `crop_app_id` varchar(255),
    `quantity` int,
    `create_at` bigint,
    `update_no` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerGroupChatUser
CREATE TABLE IF NOT EXISTS `wx_crop_customer_group_chat_user` (
    `id` varchar(64) NOT NULL,
    `group_chat_id` varchar(255),
    `user_id` varchar(255),
    `type` int,
    `join_time` bigint,
    `join_scene` int,
    `status` varchar(255),
    `union_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerGroupUserChange
CREATE TABLE IF NOT EXISTS `wx_crop_customer_group_user_change` (
    `id` varchar(64) NOT NULL,
    `chat_id` varchar(255),
    `action` varchar(255),
    `wx_user_id` varchar(255),
    `user_type` int,
    `day` varchar(255),
    `group_user_quantity` int,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerTag
CREATE TABLE IF NOT EXISTS `wx_crop_customer_tag` (
    `id` varchar(64) NOT NULL,
    `group_id` varchar(255),
    `tag_id` varchar(255),
    `name` varchar(255),
    `tag_time` bigint,
    `order` bigint,
    `type` int,
    `source` int,
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerTagGroup
CREATE TABLE IF NOT EXISTS `wx_crop_customer_tag_group` (
    `id` varchar(64) NOT NULL,
    `group_id` varchar(255),
    `name` varchar(255),
    `group_time` bigint,
    `order` bigint,
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropCustomerTransfer
CREATE TABLE IF NOT EXISTS `wx_crop_customer_transfer` (
    `id` varchar(64) NOT NULL,
    `original_user_id` varchar(255),
    `resource_id` varchar(255),
    `type` varchar(255),
    `aims_user_id` varchar(255),
    `status` varchar(255),
    `name` varchar(255),
    `transfer_time` datetime,
    `reason` varchar(255),
    `quit_record_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropDept
CREATE TABLE IF NOT EXISTS `wx_crop_dept` (
    `id` varchar(64) NOT NULL,
    `name` varchar(255),
    `eng_name` varchar(255),
    `dept_id` bigint,
    `parent_id` bigint,
    `order` bigint,
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `store_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropDeptChain
CREATE TABLE IF NOT EXISTS `wx_crop_dept_chain` (
    `id` varchar(64) NOT NULL,
    `dept_id` varchar(255),
    `dept_parent_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropTag
CREATE TABLE IF NOT EXISTS `wx_crop_tag` (
    `id` varchar(64) NOT NULL,
    `tag_id` bigint,
    `name` varchar(255),
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropTemporaryMedia
CREATE TABLE IF NOT EXISTS `wx_crop_temporary_media` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(255),
    `source_file_url` varchar(1024),
    `source_file_url_md5` varchar(255),
    `source_file_size` bigint,
    `media_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `expire_time` datetime,
    `status` varchar(255),
    `note` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropTemporaryMediaReference
CREATE TABLE IF NOT EXISTS `wx_crop_temporary_media_reference` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(255),
    `source_table` varchar(255),
    `source_id` varchar(255),
    `target_table` varchar(255),
    `target_id` varchar(255),
    `wx_crop_temporary_media_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUser
CREATE TABLE IF NOT EXISTS `wx_crop_user` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `name` varchar(255),
    `eng_name` varchar(255),
    `alias` varchar(255),
    `mobile` varchar(255),
    `position` varchar(255),
    `gender` int,
    `email` varchar(255),
    `telephone` varchar(255),
    `avatar` varchar(1024),
    `thumb_avatar` varchar(1024),
    `enable` tinyint(1),
    `address` varchar(255),
    `qr_code` varchar(1024),
    `status` int,
    `resign_time` datetime,
    `crop_app_id` varchar(255),
    `update_no` varchar(255),
    `store_id` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUserDept
CREATE TABLE IF NOT EXISTS `wx_crop_user_dept` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `dept_id` bigint,
    `order` bigint,
    `is_leader` tinyint(1),
    `wx_crop_user_id` varchar(255),
    `wx_crop_dept_id` varchar(255),
    `crop_app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUserExternalAttr
CREATE TABLE IF NOT EXISTS `wx_crop_user_external_attr` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `type` int,
    `name` varchar(255),
    `text_value` varchar(1024),
    `web_url` varchar(1024),
    `web_title` varchar(255),
    `program_app_id` varchar(255),
    `program_page_path` varchar(1024),
    `program_title` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUserExternalAttrTemplate
CREATE TABLE IF NOT EXISTS `wx_crop_user_external_attr_template` (
    `id` varchar(64) NOT NULL,
    `code` varchar(255),
    `type` int,
    `name` varchar(255),
    `text_value` varchar(1024),
    `web_url` varchar(1024),
    `web_title` varchar(255),
    `program_app_id` varchar(255),
    `program_page_path` varchar(1024),
    `program_title` varchar(255),
    `function_location` varchar(255),
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUserQuitRecord
CREATE TABLE IF NOT EXISTS `wx_crop_user_quit_record` (
    `id` varchar(64) NOT NULL,
    `wx_user_id` varchar(255),
    `quit_time` datetime,
    `dept_name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropUserTag
CREATE TABLE IF NOT EXISTS `wx_crop_user_tag` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `tag_id` bigint,
    `wx_crop_user_id` varchar(255),
    `wx_crop_tag_id` varchar(255),
    `crop_app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCropWechatConfig
CREATE TABLE IF NOT EXISTS `wx_crop_wechat_config` (
    `id` varchar(64) NOT NULL,
    `crop_id` varchar(255),
    `private_key` blob,
    `public_key` blob,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCustomerGrowth
CREATE TABLE IF NOT EXISTS `wx_customer_growth` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(255),
    `total` int,
    `total_with_tag` int,
    `add` int,
    `request` int,
    `deleted` int,
    `net_growth` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- crop.WxCustomerGrowthByUser
CREATE TABLE IF NOT EXISTS `wx_customer_growth_by_user` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(255),
    `wx_user_id` varchar(255),
    `total` int,
    `total_with_tag` int,
    `add` int,
    `request` int,
    `deleted` int,
    `net_growth` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- model.MiniProgramVersion (no @Table), read by MiniProgramVersionMapper.selectByType: one row per app and type
CREATE TABLE IF NOT EXISTS `mini_program_version` (
    `wx_app_id` varchar(64) NOT NULL,
    `type` varchar(64) NOT NULL,
    `code` varchar(255),
    `user_version` varchar(255),
    `user_desc` varchar(1024),
    `path` varchar(255),
    `status` varchar(255),
    `reason` varchar(1024),
    `screen_shot` text,
    `succ_time` datetime,
    `fail_time` datetime,
    `delay_time` datetime,
    `content` text,
    PRIMARY KEY (`wx_app_id`, `type`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Config (framework): key/value rows, e.g. WeChat tokens under "c_t_"+appId
CREATE TABLE IF NOT EXISTS `config` (
    `id` varchar(64) NOT NULL,
    `sort` int,
    `key` varchar(255),
    `type` varchar(64),
    `value` text,
    `name` varchar(255),
    `show_type` int,
    `show_value` text,
    `status` smallint,
    `app_id` varchar(255),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    PRIMARY KEY (`id`),
    KEY `idx_config_key` (`key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- AppWechatConfig (framework): a tenant's WeChat display settings, keyed by app_id
CREATE TABLE IF NOT EXISTS `app_wechat_config` (
    `app_id` varchar(64) NOT NULL,
    `wx_name` varchar(255),
    `wechat_subscribe_qrcode` varchar(1024),
    PRIMARY KEY (`app_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
