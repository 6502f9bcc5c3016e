<#-- form preview -->
