<#-- list preview: filled below -->
